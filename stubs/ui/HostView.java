// Stand-in for the layout library's host view: only the members this project calls.
package ui;

public class HostView {
    private final ExpressionResolver resolver;

    public HostView(ExpressionResolver resolver) {
        this.resolver = resolver;
    }

    public ExpressionResolver getExpressionResolver() {
        return resolver;
    }
}
