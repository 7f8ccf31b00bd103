package android.databinding;

/**
 * Written here in place of the class the data-binding compiler generates for each app (the served
 * com.android.databinding library leaves it to that compiler). This app declares no binding
 * adapters, so the generated form is an interface with no members.
 */
public interface DataBindingComponent {
}
