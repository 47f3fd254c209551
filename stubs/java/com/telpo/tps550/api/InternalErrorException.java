// Stand-in for the board vendor SDK's exception type (the SDK jar is not served by any registry);
// only what app.error.wrap.ErrorUtils uses.
package com.telpo.tps550.api;

public class InternalErrorException extends Exception {
    public InternalErrorException() {
        super();
    }
}
