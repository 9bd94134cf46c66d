// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.MethodReference;

public class MethodReferenceImpl extends FunctionReferenceImpl implements MethodReference {
    private final PsiElement receiver;

    public MethodReferenceImpl(String name, PsiElement receiver, PsiElement[] parameters, PsiElement parent) {
        super(PhpElementTypes.METHOD_REFERENCE, name, parameters, parent);
        this.receiver = receiver;
    }

    @Override
    public PsiElement getClassReference() {
        return receiver;
    }

    @Override
    public String getText() {
        // Rebuilt from parts, unlike the IDE's source text; :: only after a class reference.
        String access = receiver.getNode().getElementType() == PhpElementTypes.CLASS_REFERENCE ? "::" : "->";
        return receiver.getText() + access + super.getText();
    }
}
