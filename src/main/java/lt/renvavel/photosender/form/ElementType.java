/*
 * Kinds of widget a Field wraps, deciding how Field reads and writes its value.
 */
package lt.renvavel.photosender.form;

public enum ElementType {
    Input, Select, Checkbox
}
