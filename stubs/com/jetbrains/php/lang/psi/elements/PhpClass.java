// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements;

public interface PhpClass extends PhpNamedElement {
    String getName();

    /** The fully qualified name, such as {@code \UserController}. */
    String getFQN();

    /** The parent class, or null. */
    PhpClass getSuperClass();
}
