// Stand-in for androidx.databinding:databinding-runtime (not served): the component the bindings are made with
// (the app has no binding adapters, so it is empty).
package androidx.databinding;

public interface DataBindingComponent {
}
