// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.PhpClass;

/** A class in the global namespace. */
public class PhpClassImpl extends PhpPsiElementImpl implements PhpClass {
    private final PhpClass superClass;

    public PhpClassImpl(String name, PhpClass superClass, PsiElement parent) {
        super(PhpElementTypes.CLASS, name, parent);
        this.superClass = superClass;
    }

    @Override
    public String getFQN() {
        return "\\" + getName();
    }

    @Override
    public PhpClass getSuperClass() {
        return superClass;
    }
}
