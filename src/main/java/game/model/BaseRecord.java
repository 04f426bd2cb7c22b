package game.model;

/**
 *  Common base of the record classes.
 */
public class BaseRecord {

}
