// Stand-in for the layout library's expression resolver: only the members this project calls.
package ui;

public interface ExpressionResolver {
}
