// Stand-in for the IDE: only what the plugin calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public abstract class PsiElementPattern<T extends PsiElement> {
    private final IElementType elementType;

    PsiElementPattern(IElementType elementType) {
        this.elementType = elementType;
    }

    /** True just when the object is a PsiElement whose node has this pattern's element type. */
    public boolean accepts(Object object) {
        return object instanceof PsiElement && ((PsiElement) object).getNode() != null
                && ((PsiElement) object).getNode().getElementType() == elementType;
    }

    public static class Capture<T extends PsiElement> extends PsiElementPattern<T> {
        Capture(IElementType elementType) {
            super(elementType);
        }
    }
}
