// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

public class StringLiteralExpressionImpl extends PhpPsiElementImpl implements StringLiteralExpression {
    public StringLiteralExpressionImpl(String contents, PsiElement parent) {
        super(PhpElementTypes.STRING, contents, parent);
    }

    @Override
    public String getContents() {
        return getName();
    }

    @Override
    public String getText() {
        // Always single-quoted, even where the PHP source used double quotes.
        return "'" + getName() + "'";
    }
}
