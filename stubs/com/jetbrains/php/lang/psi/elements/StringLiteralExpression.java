// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;

public interface StringLiteralExpression extends PsiElement {
    /** The text between the quotes. */
    String getContents();
}
