/*
 * Infers PHP class types for framework factory calls so the IDE can resolve what they return.
 * getType checks whether the element is a method reference or a function call, reads
 * string-literal arguments, splits them on slashes or backslashes and builds a #C class signature
 * from the pieces. A createService method call is typed only when an ancestor class of the code
 * around it has the FQN \Api8ControllerAbstract, and that answer is cached per reference. complete
 * and getBySignature print a trace line and return null.
 */
package com.dalvevio.php;

import com.intellij.openapi.project.Project;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.SLRUMap;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider4;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class SoYoungPHPTypeV1 implements PhpTypeProvider4 {

    /**
     * Maps a createService reference to whether its enclosing class descends from
     * \Api8ControllerAbstract; false is stored as well as true, so the walk runs once per
     * reference while its entry survives.
     */
    private final SLRUMap<MethodReference, Boolean> cache;

    public SoYoungPHPTypeV1(){
        // SLRUMap takes a protected and a probationary queue size, here 200 and 50 entries, so old
        // answers are evicted instead of piling up.
        this.cache = new SLRUMap<>(200, 50);
    }

    MethodReference methodReference;


    @Override
    public char getKey() {
        // Returns the same key character as SoYoungPHPTypeV2.
        return '\u6C27';
    }

    @Nullable
    @Override
    public PhpType getType(PsiElement element) {


        // Only method references and function calls are handled; any other element falls through
        // to the null return.
        if (PlatformPatterns.psiElement(PhpElementTypes.METHOD_REFERENCE).accepts(element)) {
            MethodReference method = (MethodReference)element;
            // The name test runs first, so the costlier class walk happens only for createService
            // calls, matched in any letter case.
            if("createService".equalsIgnoreCase(method.getName()) && instanceOfApi8ControllerAbstract(method)) {
                System.out.println("xxoo");

                PsiElement[] parameters = method.getParameters();
                if (parameters.length >= 1 && parameters[0] instanceof StringLiteralExpression) {
                    StringLiteralExpression name = (StringLiteralExpression) parameters[0];
                    // Splits on either slash or backslash and needs at least two segments, so
                    // 'Order' alone gives no type, while 'user/Order' keeps only the last segment
                    // and gives #C\OrderService.
                    String[] segments = name.getContents().split("[/\\\\]");
                    if(segments.length > 1) {
                        String service = segments[segments.length - 1];
                        return PhpType.builder().add("#C\\" + service + "Service").build();
                    }
                }
            }

            method.getParameters();
        } else if (PlatformPatterns.psiElement(PhpElementTypes.FUNCTION_CALL).accepts(element)) {
            FunctionReference func = (FunctionReference)element;

            // Compares the whole signature, so only the global function RPC matches, in any letter
            // case.
            if ("#F\\RPC".equalsIgnoreCase(func.getSignature())) {
                PsiElement[] parameters = func.getParameters();
                if (parameters.length >= 3 && parameters[1] instanceof StringLiteralExpression && parameters[2] instanceof StringLiteralExpression) {
                    StringLiteralExpression module = (StringLiteralExpression) parameters[1];
                    StringLiteralExpression business = (StringLiteralExpression) parameters[2];
                    return PhpType.builder().add("#C\\base\\" + module.getContents() + "\\business\\" + business.getContents() + "Business").build();
                }

            } else if ("#F\\M".equalsIgnoreCase(func.getSignature())) {
                PsiElement[] parameters = func.getParameters();
                if (parameters.length >= 1 && parameters[0] instanceof StringLiteralExpression) {
                    StringLiteralExpression name = (StringLiteralExpression) parameters[0];
                    String[] segments = name.getContents().split("[/\\\\]");
                    if(segments.length > 1) {
                        String module = segments[0];
                        String model = Arrays.stream(segments).skip(1).collect(Collectors.joining("\\"));
                        return PhpType.builder().add("#C\\base\\" + module + "\\models\\" + model + "Model").build();
                    }
                }

            } else if ("#F\\S".equalsIgnoreCase(func.getSignature())) {
                PsiElement[] parameters = func.getParameters();
                if (parameters.length >= 1 && parameters[0] instanceof StringLiteralExpression) {
                    StringLiteralExpression name = (StringLiteralExpression) parameters[0];
                    String[] segments = name.getContents().split("[/\\\\]");
                    if(segments.length > 1) {
                        // Builds the same service type as the createService branch, from the last
                        // segment only.
                        String service = segments[segments.length - 1];
                        return PhpType.builder().add("#C\\" + service + "Service").build();
                    }
                }

            } else if ("#F\\B".equalsIgnoreCase(func.getSignature())) {
                PsiElement[] parameters = func.getParameters();
                if (parameters.length >= 1 && parameters[0] instanceof StringLiteralExpression) {
                    StringLiteralExpression name = (StringLiteralExpression) parameters[0];
                    String[] segments = name.getContents().split("[/\\\\]");
                    if(segments.length > 1) {
                        String module = segments[0];
                        String business = Arrays.stream(segments).skip(1).collect(Collectors.joining("\\"));
                        return PhpType.builder().add("#C\\base\\" + module + "\\business\\" + business + "Business").build();
                    }
                }

            }

        }



        // Null means this provider has no type for the element, also when a pattern matched but
        // its arguments did not fit.
        return null;
    }

    // Walks up to the enclosing class and checks its superclass chain; results are cached per reference.
    private boolean instanceOfApi8ControllerAbstract(MethodReference method){
        // A cached true or false returns without walking the tree.
        Boolean val = this.cache.get(method);
        if(val != null)
            return val;

        PsiElement  element = method.getParent();
        PsiElementPattern.Capture<PsiElement>  classPattern = PlatformPatterns.psiElement(PhpElementTypes.CLASS);
        // The do-while climbs every parent up to the root, so each enclosing class found on the
        // way has its superclass chain checked.
        do {
            if(classPattern.accepts(element)) {
                PhpClass phpClass = (PhpClass)element;
                // The enclosing class itself is never compared; only its ancestors are checked.
                // A class seen twice ends a cyclic chain.
                Set<PhpClass> seen = new HashSet<>();
                while(null != (phpClass = phpClass.getSuperClass()) && seen.add(phpClass)) {
                    if("\\Api8ControllerAbstract".equalsIgnoreCase(phpClass.getFQN())){
                        this.cache.put(method, true);
                        return true;
                    }
                }
            }

        } while((element = element.getParent()) != null);
        // False is cached only after no ancestor of any enclosing class matched.
        this.cache.put(method, false);
        return false;
    }


    @Nullable
    @Override
    public PhpType complete(String s, Project project) {
        // Returns no type for any signature; getType builds plain #C class signatures.
        System.out.println("complete");
        return null;
    }

    @Override
    public Collection<? extends PhpNamedElement> getBySignature(String s, Set<String> set, int i, Project project) {
        // Returns null for every signature, so this provider supplies no elements here.
        System.out.println("getBySignature");
        return null;
    }
}
