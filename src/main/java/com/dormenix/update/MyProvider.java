/*
 * Empty FileProvider subclass, giving a separate provider class to declare in manifests.
 */
package com.dormenix.update;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
