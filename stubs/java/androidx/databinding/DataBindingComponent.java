// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding, not served):
// the project declares no instance binding adapters, so the component carries no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
