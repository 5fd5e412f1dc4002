/*
 * Declares a type in this package that has no members.
 */
package JSonParser;

public class UsersBDD {}
