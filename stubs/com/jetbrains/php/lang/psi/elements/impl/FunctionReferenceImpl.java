// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.FunctionReference;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A call of a function in the global namespace. */
public class FunctionReferenceImpl extends PhpPsiElementImpl implements FunctionReference {
    private final PsiElement[] parameters;

    public FunctionReferenceImpl(String name, PsiElement[] parameters, PsiElement parent) {
        this(PhpElementTypes.FUNCTION_CALL, name, parameters, parent);
    }

    FunctionReferenceImpl(IElementType elementType, String name, PsiElement[] parameters, PsiElement parent) {
        super(elementType, name, parent);
        this.parameters = parameters;
    }

    @Override
    public PsiElement[] getParameters() {
        return parameters;
    }

    @Override
    public String getText() {
        // Rebuilt from the name and argument texts joined by ", ", not the source as written in
        // the IDE.
        return getName() + "(" + Arrays.stream(parameters).map(PsiElement::getText).collect(Collectors.joining(", ")) + ")";
    }

    @Override
    public String getSignature() {
        return "#F\\" + getName();
    }
}
