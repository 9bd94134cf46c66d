// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.FieldReference;

public class FieldReferenceImpl extends PhpPsiElementImpl implements FieldReference {
    private final PsiElement receiver;

    public FieldReferenceImpl(String name, PsiElement receiver, PsiElement parent) {
        super(PhpElementTypes.FIELD_REFERENCE, name, parent);
        this.receiver = receiver;
    }

    @Override
    public PsiElement getClassReference() {
        return receiver;
    }

    @Override
    public String getText() {
        // Rebuilt as receiver->name; the IDE returns the text as written.
        return receiver.getText() + "->" + getName();
    }
}
