// Stand-in for the data binding runtime's OnRebindCallback (androidx.databinding, not served):
// told before and after a binding runs its pending bindings; onPreBind may cancel the pass.
package androidx.databinding;

public abstract class OnRebindCallback<T extends ViewDataBinding> {
    public boolean onPreBind(T binding) {
        return true;
    }

    public void onCanceled(T binding) {
    }

    public void onBound(T binding) {
    }
}
