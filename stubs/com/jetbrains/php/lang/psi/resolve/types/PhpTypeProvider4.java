// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.Collection;
import java.util.Set;

/** What the IDE asks of each provider registered on com.jetbrains.php.typeProvider4. */
public interface PhpTypeProvider4 {
    char getKey();

    PhpType getType(PsiElement element);

    PhpType complete(String expression, Project project);

    Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> visited, int depth, Project project);
}
