// Stand-in for the marker class of the outside hot-fix library (RocooFix): the app's classes only
// print its Class object in their constructors so that the class is referenced; it does nothing.
package com.dodola.rocoo;

public class Hack {
}
