/*
 * ApiHelper is an empty class with no fields or methods.
 */
package xyz.valvovio.mix.helper;

public class ApiHelper {

}
