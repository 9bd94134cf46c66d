// Stand-in for the IDE: only what the plugin calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

public interface PsiElement {
    PsiElement getParent();

    ASTNode getNode();

    String getText();
}
