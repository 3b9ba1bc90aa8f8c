/*
 * Nine constants; their declared order fixes both ordinal() and the order returned by values().
 */
package function.args;

// The value types a function argument can take.
public enum ArgumentType {
    INTEGER, NUMBER, BOOLEAN, STRING, DATETIME, COLOR, URL, DICT, ARRAY
}
