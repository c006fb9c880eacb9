// Stands in for the DataBindingComponent interface that the data binding compiler generates; no binding adapters need instances here.
package androidx.databinding;

public interface DataBindingComponent {
}
