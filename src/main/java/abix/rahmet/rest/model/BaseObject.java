/*
 * Empty model class that declares no fields, constructors or methods.
 */
package abix.rahmet.rest.model;

public class BaseObject {
}
