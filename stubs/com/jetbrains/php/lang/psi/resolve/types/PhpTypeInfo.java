// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;

/** The IDE's own type of an element: only class references and method calls on them are known. */
public class PhpTypeInfo {
    public static PhpType getType(PsiElement element) {
        PhpType.PhpTypeBuilder builder = PhpType.builder();
        String signature = signature(element);
        return (signature == null ? builder : builder.add(signature)).build();
    }

    private static String signature(PsiElement element) {
        if (PlatformPatterns.psiElement(PhpElementTypes.CLASS_REFERENCE).accepts(element)) {
            return "#C\\" + ((PhpPsiElementImpl) element).getName();
        }
        if (element instanceof MethodReference) {
            MethodReference method = (MethodReference) element;
            String receiver = signature(method.getClassReference());
            return receiver == null ? null : "#M" + receiver + "." + method.getName();
        }
        return null;
    }
}
