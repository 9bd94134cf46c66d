// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;

public interface FunctionReference extends PsiElement {
    String getName();

    PsiElement[] getParameters();

    /** {@code #F} plus the fully qualified name, such as {@code #F\RPC}. */
    String getSignature();
}
