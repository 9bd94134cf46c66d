// Stand-in for the IDE: does the IDE's part of starting the plugin and asking it for types.
package com.jetbrains.php;

import com.intellij.psi.PsiElement;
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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Usage: PhpTypeHost FILE.php; prints each statement of the file with the type each provider gives it. */
public class PhpTypeHost {
    /**
     * Only a whole trimmed line of this shape opens a class, while the IDE's parser accepts any
     * layout.
     */
    private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)(?:\\s+extends\\s+(\\w+))?\\s*\\{");
    // RECEIVER->NAME(ARGS); or RECEIVER->NAME; or NAME(ARGS); where RECEIVER is $var or Class::method()
    private static final Pattern STATEMENT =
            Pattern.compile("(?:(\\$\\w+|(\\w+)::(\\w+)\\(\\))->)?(\\w+)(\\((.*)\\))?;");

    public static void main(String[] args) throws Exception {
        List<PhpTypeProvider4> providers = providers();
        Deque<PhpClass> classes = new ArrayDeque<>();
        Deque<Integer> classDepths = new ArrayDeque<>();
        Map<String, PhpClass> declared = new HashMap<>();
        int depth = 0;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            line = line.trim();
            PhpClass enclosing = classes.peek();
            Matcher c = CLASS.matcher(line);
            Matcher s = STATEMENT.matcher(line);
            if (c.matches()) {
                String parent = c.group(2);
                PhpClass superClass = parent == null ? null
                        : declared.getOrDefault(parent, new PhpClassImpl(parent, null, null));
                PhpClass phpClass = new PhpClassImpl(c.group(1), superClass, enclosing);
                declared.put(c.group(1), phpClass);
                classes.push(phpClass);
                classDepths.push(depth);
            } else if (s.matches() && (s.group(1) != null || s.group(5) != null)) {
                PsiElement statement = statement(s, enclosing);
                for (PhpTypeProvider4 provider : providers) {
                    PhpType type = provider.getType(statement);
                    System.out.println(line + " => " + (type == null ? "null" : type));
                }
            }
            depth += line.chars().filter(ch -> ch == '{').count() - line.chars().filter(ch -> ch == '}').count();
            while (!classDepths.isEmpty() && classDepths.peek() >= depth) {
                classDepths.pop();
                classes.pop();
            }
        }
    }

    /** Creates each type provider that META-INF/plugin.xml registers on com.jetbrains.php.typeProvider4. */
    public static List<PhpTypeProvider4> providers() throws Exception {
        List<PhpTypeProvider4> providers = new ArrayList<>();
        try (InputStream xml = PhpTypeHost.class.getResourceAsStream("/META-INF/plugin.xml")) {
            NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("extensions");
            for (int i = 0; i < extensions.getLength(); i++) {
                Element ns = (Element) extensions.item(i);
                if (!"com.jetbrains.php".equals(ns.getAttribute("defaultExtensionNs"))) continue;
                NodeList registered = ns.getElementsByTagName("typeProvider4");
                for (int j = 0; j < registered.getLength(); j++) {
                    String name = ((Element) registered.item(j)).getAttribute("implementation");
                    providers.add((PhpTypeProvider4) Class.forName(name).getDeclaredConstructor().newInstance());
                }
            }
        }
        return providers;
    }

    private static PsiElement statement(Matcher s, PsiElement parent) {
        PsiElement receiver = s.group(2) != null
                ? new MethodReferenceImpl(s.group(3), new PhpPsiElementImpl(PhpElementTypes.CLASS_REFERENCE, s.group(2), null), new PsiElement[0], null)
                : s.group(1) == null ? null : new PhpPsiElementImpl(PhpElementTypes.EXPRESSION, s.group(1), null);
        if (s.group(5) == null) return new FieldReferenceImpl(s.group(4), receiver, parent);
        List<PsiElement> arguments = new ArrayList<>();
        for (String argument : s.group(6).split(",")) {
            argument = argument.trim();
            if (argument.matches("'.*'|\".*\"")) {
                arguments.add(new StringLiteralExpressionImpl(argument.substring(1, argument.length() - 1), null));
            } else if (!argument.isEmpty()) {
                arguments.add(new PhpPsiElementImpl(PhpElementTypes.EXPRESSION, argument, null));
            }
        }
        PsiElement[] parameters = arguments.toArray(new PsiElement[0]);
        return receiver == null ? new FunctionReferenceImpl(s.group(4), parameters, parent)
                : new MethodReferenceImpl(s.group(4), receiver, parameters, parent);
    }
}
