// Stand-in for the IDE: only what the plugin calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class PlatformPatterns {
    public static PsiElementPattern.Capture<PsiElement> psiElement(IElementType elementType) {
        return new PsiElementPattern.Capture<>(elementType);
    }
}
