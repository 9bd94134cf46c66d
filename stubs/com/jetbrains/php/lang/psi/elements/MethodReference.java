// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;

public interface MethodReference extends FunctionReference {
    /** The receiver, such as {@code $this} or {@code Yii::app()}. */
    PsiElement getClassReference();
}
