// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/** An element of a given kind and name; used as is for class references and plain expressions. */
public class PhpPsiElementImpl implements PsiElement, ASTNode {
    private final IElementType elementType;
    private final String name;
    private final PsiElement parent;

    public PhpPsiElementImpl(IElementType elementType, String name, PsiElement parent) {
        this.elementType = elementType;
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    /** The element's source text; a plain expression or class reference is its name. */
    @Override
    public String getText() {
        return name;
    }

    @Override
    public ASTNode getNode() {
        // The element is its own node, unlike the IDE's separate AST.
        return this;
    }

    @Override
    public IElementType getElementType() {
        return elementType;
    }
}
