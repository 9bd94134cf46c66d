package com.dalvevio.php;

import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpTypeHost;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.impl.FieldReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.FunctionReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.MethodReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;
import com.jetbrains.php.lang.psi.elements.impl.StringLiteralExpressionImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider4;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class SoYoungPHPTypeTest {
    /**
     * Order matters: type() keeps the PhpType's insertion order and assertEquals compares lists.
     */
    private static final List<String> REDIS = List.of("#C\\Redis", "#C\\ownLibs\\redis\\RedisConnection");
    private static final List<String> DB = List.of("#C\\CDbConnection");
    private static final List<String> ACCOUNT = List.of("#C\\AccountService");

    private PhpTypeProvider4 provider;

    @BeforeEach
    void startAsTheIdeDoes() throws Exception {
        List<PhpTypeProvider4> providers = PhpTypeHost.providers();
        // Fails unless exactly one typeProvider4 is registered under com.jetbrains.php, so a
        // second registered provider breaks every test here.
        assertEquals(1, providers.size());
        provider = providers.get(0);
    }

    private List<String> type(PsiElement element) {
        PhpType type = provider.getType(element);
        // A PhpType with no signatures gives an empty list, not null, so each assertNull passes
        // only when the provider itself returns null.
        return type == null ? null : List.copyOf(type.getTypes());
    }

    /** Arguments as written in PHP: 'quoted' is a string literal, anything else a plain expression. */
    private static PsiElement[] args(String... arguments) {
        PsiElement[] elements = new PsiElement[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            String argument = arguments[i];
            elements[i] = argument.startsWith("'")
                    ? new StringLiteralExpressionImpl(argument.substring(1, argument.length() - 1), null)
                    : new PhpPsiElementImpl(PhpElementTypes.EXPRESSION, argument, null);
        }
        return elements;
    }

    private List<String> call(String name, String... arguments) {
        return type(new FunctionReferenceImpl(name, args(arguments), null));
    }

    private static PsiElement yiiApp() {
        PsiElement yii = new PhpPsiElementImpl(PhpElementTypes.CLASS_REFERENCE, "Yii", null);
        // The stub PhpTypeInfo signs this call as #M#C\Yii.app: #C\ plus Yii for the class
        // reference, then #M, the receiver, a dot and app.
        return new MethodReferenceImpl("app", yii, args(), null);
    }

    private static PsiElement createService(PhpClass inClass) {
        PsiElement receiver = new PhpPsiElementImpl(PhpElementTypes.EXPRESSION, "$this", null);
        // inClass becomes the call's parent, the only link from the call to the enclosing class
        // and its superclasses.
        return new MethodReferenceImpl("createService", receiver, args("'user/Account'"), inClass);
    }

    @Test
    void pluginXmlRegistersTheProvider() {
        assertEquals(SoYoungPHPType.class, provider.getClass());
    }

    @Test
    void models() {
        // Expected rule: the first segment names the module, middle segments nest under models,
        // and the last gets the Model suffix; a single segment must give null.
        assertEquals(List.of("#C\\base\\shop\\models\\admin\\UserModel"), call("M", "'shop/admin/User'"));
        assertNull(call("M", "'User'"));
        // One element is reused and its argument is replaced in the shared array, so the second
        // query must not be answered from a result kept for the same element.
        PsiElement[] edited = args("'shop/User'");
        PsiElement model = new FunctionReferenceImpl("M", edited, null);
        assertEquals(List.of("#C\\base\\shop\\models\\UserModel"), type(model));
        edited[0] = new StringLiteralExpressionImpl("shop/Order", null);
        assertEquals(List.of("#C\\base\\shop\\models\\OrderModel"), type(model));
    }

    @Test
    void business() {
        assertEquals(List.of("#C\\base\\order\\business\\refund\\PayBusiness"), call("B", "'order/refund/Pay'"));
    }

    @Test
    void servicesByFunction() {
        // Only the last segment counts, so a/b/Order gives \OrderService; a non-literal argument
        // must give null.
        assertEquals(List.of("#C\\OrderService"), call("S", "'a/b/Order'"));
        assertNull(call("S", "$name"));
    }

    @Test
    void rpc() {
        // The first argument plays no part in these expectations; the second and third give module
        // and class, and with only two arguments the result must be null.
        assertEquals(List.of("#C\\base\\order\\business\\PayBusiness"), call("RPC", "$id", "'order'", "'Pay'"));
        assertNull(call("RPC", "$id", "'order'"));
    }

    @Test
    void servicesInControllers() {
        // UserController reaches Api8ControllerAbstract only through BaseController, so the search
        // must climb more than one level; Api8ControllerAbstract itself and a chain without it
        // must not match.
        PhpClass api8 = new PhpClassImpl("Api8ControllerAbstract", null, null);
        PhpClass base = new PhpClassImpl("BaseController", api8, null);
        assertEquals(ACCOUNT, type(createService(new PhpClassImpl("UserController", base, null))));
        PhpClass other = new PhpClassImpl("OtherBase", null, null);
        assertNull(type(createService(new PhpClassImpl("OtherController", other, null))));
        assertNull(type(createService(api8)));
        // A class that is its own superclass; the preemptive timeout fails the test if the walk
        // loops instead of ending with null.
        PhpClass cycle = new PhpClassImpl("LoopController", null, null) {
            @Override
            public PhpClass getSuperClass() {
                return this;
            }
        };
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> type(createService(cycle))));
    }

    @Test
    void yiiComponentsByCall() {
        // Only known component names give types: redisCache and db_main do, cache does not, and a
        // variable receiver such as $app must give null.
        assertEquals(REDIS, type(new MethodReferenceImpl("getComponent", yiiApp(), args("'redisCache'"), null)));
        assertEquals(DB, type(new MethodReferenceImpl("getComponent", yiiApp(), args("'db_main'"), null)));
        assertNull(type(new MethodReferenceImpl("getComponent", yiiApp(), args("'cache'"), null)));
        PsiElement app = new PhpPsiElementImpl(PhpElementTypes.EXPRESSION, "$app", null);
        assertNull(type(new MethodReferenceImpl("getComponent", app, args("'redisCache'"), null)));
    }

    @Test
    void yiiComponentsByField() {
        assertEquals(REDIS, type(new FieldReferenceImpl("redisCache", yiiApp(), null)));
        assertEquals(DB, type(new FieldReferenceImpl("db_main", yiiApp(), null)));
        assertNull(type(new FieldReferenceImpl("myredis", yiiApp(), null)));
    }

    @Test
    void indexesNotReadyAreRetried() {
        PhpClass api8 = new PhpClassImpl("Api8ControllerAbstract", null, null);
        boolean[] ready = {false};
        PhpClass controller = new PhpClassImpl("UserController", api8, null) {
            @Override
            public PhpClass getSuperClass() {
                if (!ready[0]) throw new IndexNotReadyException();
                return super.getSuperClass();
            }
        };
        PsiElement element = createService(controller);
        // The first query must yield null rather than throw, and that null must not stick: the
        // same element asked again once indexes are ready gives the account type.
        assertNull(type(element));
        ready[0] = true;
        assertEquals(ACCOUNT, type(element));
    }
}
