/*
 * Immutable description of one function argument: its type and whether it is variadic, with
 * equality, hashing and text built from both fields.
 */
package function.args;

public final class FunctionArgument {
    public final boolean isVariadic;
    public final ArgumentType type;

    public FunctionArgument(ArgumentType type, boolean isVariadic) {
        this.type = type;
        this.isVariadic = isVariadic;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FunctionArgument)) {
            return false;
        }
        FunctionArgument functionArgument = (FunctionArgument) obj;
        // Types are compared by reference, so equal arguments must share the same type instance.
        if (this.type == functionArgument.type) {
            return this.isVariadic == functionArgument.isVariadic;
        }
        return false;
    }

    public final int hashCode() {
        // Combines the type's hash times 31 with 1 for variadic, agreeing with equals.
        return (this.isVariadic ? 1 : 0) + (this.type.hashCode() * 31);
    }

    public final String toString() {
        return "FunctionArgument(type=" + this.type + ", isVariadic=" + this.isVariadic + ")";
    }

    /**
     * Shorthand for a non-variadic argument.
     */
    public FunctionArgument(ArgumentType type) {
        this.type = type;
        this.isVariadic = false;
    }
}
