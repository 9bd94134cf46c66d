/*
 * Infers PHP class types for framework factory calls and Yii component lookups, caching each
 * result. getType first consults a cache keyed by element and text, then dispatches on the element
 * kind: createService and getComponent method calls, the helpers RPC, M, S and B matched by short
 * name, and redis or db_ field reads on Yii::app(). Helper methods turn string-literal arguments
 * into #C class signatures, splitting names on slashes or backslashes. phpInstanceOf walks
 * enclosing classes' superclass chains and caches its answer per reference.
 */
package com.dalvevio.php;

import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.SLRUMap;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeInfo;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider4;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class SoYoungPHPTypeV2 implements PhpTypeProvider4 {

    /**
     * Maps a createService reference to whether an enclosing class descends from the class
     * checked; false is stored as well as true.
     */
    private final SLRUMap<MethodReference, Boolean> instanceOfCache;
    /**
     * Only non-null results are stored, so elements that cannot be typed are recomputed on each
     * call.
     * The key holds the element's text, so an element kept across an edit is typed again.
     */
    private final SLRUMap<Map.Entry<PsiElement, String>, PhpType> typeCache;

    public SoYoungPHPTypeV2(){
        // Both maps hold 100 protected and 100 probationary entries, so old entries are evicted
        // rather than growing without bound.
        this.instanceOfCache = new SLRUMap<>(100, 100);
        this.typeCache = new SLRUMap<>(100, 100);
    }


    @Override
    public char getKey() {
        // Returns the same key character as SoYoungPHPTypeV1.
        return '\u6C27';
    }

    @Nullable
    @Override
    public synchronized PhpType getType(PsiElement element) {
        // Pairing the element with its current text makes an edited element miss the cache instead
        // of reusing a stale type.
        Map.Entry<PsiElement, String> cacheKey = Map.entry(element, element.getText());
        PhpType fetchType = this.typeCache.get(cacheKey);
        if(fetchType != null)
            return fetchType;
        try {


            if (PlatformPatterns.psiElement(PhpElementTypes.METHOD_REFERENCE).accepts(element)) {
                MethodReference method = (MethodReference) element;
                // The cheap name test runs before the class walk; code in a class with
                // \Api8ControllerAbstract as an ancestor gets the service type from the first
                // argument.
                if ("createService".equalsIgnoreCase(method.getName()) && phpInstanceOf(method, "\\Api8ControllerAbstract")) {
                    fetchType = handleService(method.getParameters());
                } else if ("getComponent".equalsIgnoreCase(method.getName())) {
                    // Resolving the receiver's types can throw while indexes are not ready; the
                    // catch below handles that.
                    Set<String> phpTypes = PhpTypeInfo.getType(method.getClassReference()).getTypes();
                    // Only a receiver typed #M#C\Yii.app, the return of Yii::app(), with a
                    // string-literal first argument qualifies: getComponent('redis_cache') gives
                    // the Redis types.
                    if(phpTypes.contains("#M#C\\Yii.app") && method.getParameters().length > 0 && method.getParameters()[0] instanceof StringLiteralExpression) {
                        StringLiteralExpression firstParam = (StringLiteralExpression) method.getParameters()[0];
                        fetchType = this.handleYiiComponent(firstParam.getContents());
                    }
                }
            } else if (PlatformPatterns.psiElement(PhpElementTypes.FUNCTION_CALL).accepts(element)) {
                FunctionReference func = (FunctionReference) element;
                String funcName = func.getName();
                // Matching uses the short name in any letter case, so a namespaced function with
                // the same short name also matches.
                if ("RPC".equalsIgnoreCase(funcName)) {
                    fetchType = this.handleRPC(func.getParameters());

                } else if ("M".equalsIgnoreCase(funcName)) {
                    fetchType = this.handleModel(func.getParameters());

                } else if ("S".equalsIgnoreCase(funcName)) {
                    fetchType = this.handleService(func.getParameters());

                } else if ("B".equalsIgnoreCase(funcName)) {
                    fetchType = this.handleBusiness(func.getParameters());
                }

            } else if (PlatformPatterns.psiElement(PhpElementTypes.FIELD_REFERENCE).accepts(element)) {
                FieldReference field = (FieldReference)element;
                String fieldName = field.getName();
                // indexOf(...) == 0 is a prefix test: redis, redisCache and db_main qualify, while
                // myredis does not.
                if(fieldName != null && (fieldName.indexOf("redis") == 0 || fieldName.indexOf("db_") == 0) ) {
                    Set<String> phpTypes = PhpTypeInfo.getType(field.getClassReference()).getTypes();
                    if(phpTypes.contains("#M#C\\Yii.app")) {
                        fetchType = this.handleYiiComponent(fieldName);
                    }
                }
            }

            if(fetchType != null)
                this.typeCache.put(cacheKey, fetchType);

        } catch (IndexNotReadyException e ) {
            System.out.println("IndexNotReadyException:" + e.getMessage());
        }

        return fetchType;
    }

    private PhpType handleRPC(PsiElement[] parameters) {
        if (parameters.length >= 3 && parameters[1] instanceof StringLiteralExpression && parameters[2] instanceof StringLiteralExpression) {
            StringLiteralExpression module = (StringLiteralExpression) parameters[1];
            StringLiteralExpression business = (StringLiteralExpression) parameters[2];
            return PhpType.builder().add("#C\\base\\" + module.getContents() + "\\business\\" + business.getContents() + "Business").build();
        }

        return null;
    }

    private PhpType handleModel(PsiElement[] parameters) {
        if (parameters.length >= 1 && parameters[0] instanceof StringLiteralExpression) {
            StringLiteralExpression name = (StringLiteralExpression) parameters[0];
            String[] segments = name.getContents().split("[/\\\\]");
            if(segments.length > 1) {
                String module = segments[0];
                String model = Arrays.stream(segments).skip(1).collect(Collectors.joining("\\"));
                return PhpType.builder().add("#C\\base\\" + module + "\\models\\" + model + "Model").build();
            }
        }

        return null;
    }

    private PhpType handleBusiness(PsiElement[] parameters) {
        if (parameters.length >= 1 && parameters[0] instanceof StringLiteralExpression) {
            StringLiteralExpression name = (StringLiteralExpression) parameters[0];
            String[] segments = name.getContents().split("[/\\\\]");
            if(segments.length > 1) {
                String module = segments[0];
                String business = Arrays.stream(segments).skip(1).collect(Collectors.joining("\\"));
                return PhpType.builder().add("#C\\base\\" + module + "\\business\\" + business + "Business").build();
            }
        }

        return null;
    }



    // Only the last path segment of the service name is used as the class name.
    private PhpType handleService(PsiElement[] parameters) {
        if (parameters.length >= 1 && parameters[0] instanceof StringLiteralExpression) {
            StringLiteralExpression name = (StringLiteralExpression) parameters[0];
            String[] segments = name.getContents().split("[/\\\\]");
            // A single segment gives null, so 'Order' alone is not typed, while 'pay/Order' gives
            // #C\OrderService.
            if(segments.length > 1) {
                String service = segments[segments.length - 1];
                return PhpType.builder().add("#C\\" + service + "Service").build();
            }
        }

        return null;
    }

    private PhpType handleYiiComponent(String name){
        if(name == null) return null;

        // The redis prefix is tested first and yields a union of two classes; db_ yields
        // #C\CDbConnection, and any other name yields null.
        if(name.indexOf("redis") == 0)
            return PhpType.builder().add("#C\\Redis").add("#C\\ownLibs\\redis\\RedisConnection").build();
        else if(name.indexOf("db_") == 0)
            return PhpType.builder().add("#C\\CDbConnection").build();

        return null;
    }


    // Walks up to the enclosing class and checks its superclass chain; results are cached per reference.
    private boolean phpInstanceOf(MethodReference method, String phpClassFQN){
        // A cached true or false returns without walking the tree.
        Boolean val = this.instanceOfCache.get(method);
        if(val != null)
            return val;

        PsiElement  element = method.getParent();
        PsiElementPattern.Capture<PsiElement>  classPattern = PlatformPatterns.psiElement(PhpElementTypes.CLASS);
        PhpClass phpClass = null;
        // The do-while climbs every parent to the root, checking each enclosing class found on the
        // way.
        do {
            if(classPattern.accepts(element) ) {
                phpClass = (PhpClass) element;
                phpClass.getName();

                // The loop starts from the parent class, so code inside the target class itself
                // does not match.
                // A class seen twice ends a cyclic chain.
                Set<PhpClass> seen = new HashSet<>();
                while(null != (phpClass = phpClass.getSuperClass()) && seen.add(phpClass)) {
                    if(phpClassFQN.equalsIgnoreCase(phpClass.getFQN())){
                        this.instanceOfCache.put(method, true);
                        return true;
                    }
                }
            }

        } while((element = element.getParent()) != null);
        // False is stored only once no enclosing class had a matching ancestor.
        this.instanceOfCache.put(method, false);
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
        // Returns null for every signature, so no elements are supplied here.
        System.out.println("getBySignature");
        return null;
    }
}
