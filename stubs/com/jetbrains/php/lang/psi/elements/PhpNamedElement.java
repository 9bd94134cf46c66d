// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;

public interface PhpNamedElement extends PsiElement {
}
