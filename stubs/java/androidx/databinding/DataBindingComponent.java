/*
 * Stand-in for androidx.databinding.DataBindingComponent of the data-binding runtime
 * (androidx.databinding:databinding-runtime, not served by the registry). The app declares no binding adapters
 * that need a component instance, so the component carries no getters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
