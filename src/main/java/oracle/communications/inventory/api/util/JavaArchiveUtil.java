/*
 * Loads every .class entry of a jar through a class loader and records each class's declared
 * methods as strings. It then prints, one line per method, those that pass pluggable class and
 * method filters, through a formatter and a writer. loadJarFile must run before findMethods,
 * because it clears and refills the classes list that findMethods reads. Filters are built by
 * wrapping one filter in another, as main does from its command-line options. Loading also
 * replaces the current thread's context class loader with the jar's loader.
 */
package oracle.communications.inventory.api.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class JavaArchiveUtil {

	public interface IClassFilter {
		boolean accept(ClassInfo classInfo);
	}

	public interface IMethodFilter {
		boolean accept(MethodInfo methodInfo);
	}

	public interface IMethodFormatter {
		String format(MethodInfo methodInfo);
	}

	/**
	 * Splits a jar entry path into a simple class name and a dotted package name. For example,
	 * a/b/Outer$Inner.class gives class Outer$Inner, package a.b and full name a.b.Outer$Inner,
	 * which is the binary name the class loader expects.
	 */
	private static class ClassEntry {

		public static final String CLASS_SUFFIX = ".class";

		private static final String JAR_CLASS_SEPERATOR = "/";
		private static final String PACKAGE_CLASS_SEPERATOR = ".";

		private final String className;
		private final String packageName;

		public ClassEntry(String classpath) {

			int pathIndex = classpath.lastIndexOf(JAR_CLASS_SEPERATOR);
			int classSuffixIndex = classpath.lastIndexOf(CLASS_SUFFIX);

			// The name runs from just after the last slash to just before the last .class. When
			// the entry has no slash, lastIndexOf returns -1, so the name starts at 0.
			className = classpath.substring(pathIndex + 1, classSuffixIndex);
			// Entries at the jar root belong to the default package
			packageName = pathIndex < 0 ? ""
					: classpath.substring(0, pathIndex).replaceAll(JAR_CLASS_SEPERATOR, PACKAGE_CLASS_SEPERATOR);
		}

		public String getClassName() {
			return className;
		}

		public String getFullyQualifiedClassName() {
			// A class in the default package gets no leading dot.
			return packageName.length() == 0 ? className : packageName + "." + className;
		}

		public String getPackageName() {
			return packageName;
		}
	}

	/**
	 * The default accept only forwards to the wrapped filter, so a subclass that overrides accept
	 * can call super.accept to keep the verdict of the filters it wraps.
	 */
	public static abstract class ClassFilterDecorator implements IClassFilter {

		private final IClassFilter delegate;

		protected ClassFilterDecorator(IClassFilter filter) {
			delegate = filter;
		}

		@Override
		public boolean accept(ClassInfo classInfo) {
			return delegate.accept(classInfo);
		}
	}

	/**
	 * Holds one loaded class and its declared methods. getClassInfo fills the list through
	 * addMethod, and callers only get a read-only view of it.
	 */
	public static class ClassInfo {
		private final ClassEntry entry;
		private final boolean isInterface;
		private final List<MethodInfo> methods;

		public ClassInfo(ClassEntry entry, boolean isInterface) {
			this.entry = entry;
			this.isInterface = isInterface;
			methods = new ArrayList<MethodInfo>();
		}

		public void addMethod(MethodInfo methodInfo) {
			methods.add(methodInfo);
		}

		public String getClassName() {
			return entry.getClassName();
		}

		public String getFullyQualifiedClassName() {
			return entry.getFullyQualifiedClassName();
		}

		public List<MethodInfo> getMethods() {
			return Collections.unmodifiableList(methods);
		}

		public String getPackageName() {
			return entry.getPackageName();
		}

		public boolean isInterface() {
			return isInterface;
		}
	}

	public static abstract class MethodFilterDecorator implements IMethodFilter {

		private final IMethodFilter delegate;

		protected MethodFilterDecorator(IMethodFilter filter) {
			delegate = filter;
		}

		@Override
		public boolean accept(MethodInfo methodInfo) {
			return delegate.accept(methodInfo);
		}
	}

	/**
	 * Holds one declared method with its types already rendered as strings. Parameters and thrown
	 * types are comma-separated lists, empty when there are none.
	 */
	public static class MethodInfo {
		private final String name;
		private final int modifiers;
		private final String returnType;
		private final String parameters;
		private final String thrown;
		/**
		 * Holds the name of an interface that also declares this method, or null when
		 * getDeclaringInterface found none.
		 */
		private String declaringInterface;
		private final ClassInfo enclosingClass;
		private final boolean varArgs;

		public MethodInfo(String name, int modifiers, String returnType, String parameters, String thrown,
				String declaringInterface, ClassInfo enclosingClass, boolean hasVarArgs) {
			this.name = name;
			this.modifiers = modifiers;
			this.returnType = returnType;
			this.parameters = parameters;
			this.thrown = thrown;
			this.declaringInterface = declaringInterface;
			this.enclosingClass = enclosingClass;
			this.varArgs = hasVarArgs;
		}

		public String getName() {
			return name;
		}

		public int getModifiers() {
			return modifiers;
		}

		/**
		 * Turns the modifier bits into keywords through Modifier.toString; public static bits give
		 * "public static", and zero gives an empty string.
		 */
		public String getModifierString() {
			return Modifier.toString(modifiers);
		}

		public String getReturnType() {
			return returnType;
		}

		public String getParameters() {
			return parameters;
		}

		public String getThrown() {
			return thrown;
		}

		public String getDeclaringInterface() {
			return declaringInterface;
		}

		public ClassInfo getEnclosingClass() {
			return enclosingClass;
		}

		public boolean hasVarArgs() {
			return varArgs;
		}
	}

	private static final IClassFilter DEFAULT_CLASS_FILTER = new DefaultClassFilter();
	private static final IMethodFilter DEFAULT_METHOD_FILTER = new DefaultMethodFilter();

	private static final IMethodFormatter DEFAULT_FORMATTER = new DefaultMethodFormatter();

	/**
	 * Shared by every instance created without a writer. It has no autoflush, which is why
	 * findMethods flushes at its end.
	 */
	private static final PrintWriter DEFAULT_WRITER = new PrintWriter(System.out);

	/**
	 * loadJarFile uses these to turn a plain location into the form jar:<url>!/ that opens a
	 * JarURLConnection on the archive root.
	 */
	private static final String JAR_FILE_URL_PREFIX = "jar:";
	private static final String JAR_FILE_URL_SUFFIX = "!/";

	/**
	 * Command-line entry. Options come first and the first argument not starting with a dash is
	 * taken as the jar file; any later arguments are ignored.
	 */
	public static void main(String[] args) {

		String USAGE = "JavaArchiveUtil [-verbose] [-c classRegex] [-m methodRegex] "
				+ "[[-classesOnly]|[-interfacesOnly]|[-interfaceImplOnly [-i interfaceImplRegex]]] " + "[-csv] [-output aFile] jarFile";

		String classRegex = null;
		String interfaceImplRegex = null;
		String methodRegex = null;
		String outputFile = null;
		String jarFile = null;

		int i = 0;
		boolean csv = false, classesOnly = false, interfacesOnly = false, interfaceImplOnly = false, verbose = false;

		boolean errorCondition = false;

		// The loop stops at the first non-option argument, at the end of args, or at the first
		// error.
		while (i < args.length && args[i].startsWith("-") && !errorCondition) {

			String arg = args[i++];

			if (arg.equals("-verbose")) {
				verbose = true;
			} else if (arg.equals("-c")) {

				if (i < args.length) {
					classRegex = args[i++];
				} else {
					errorCondition = true;
				}
			} else if (arg.equals("-m")) {

				if (i < args.length) {
					methodRegex = args[i++];
				} else {
					errorCondition = true;
				}
			} else if (arg.equals("-classesOnly")) {

				// The three "only" options exclude each other; giving a second one is a usage
				// error.
				if (!interfacesOnly && !interfaceImplOnly) {
					classesOnly = true;
				} else {
					errorCondition = true;
				}
			} else if (arg.equals("-interfacesOnly")) {

				if (!classesOnly && !interfaceImplOnly) {
					interfacesOnly = true;
				} else {
					errorCondition = true;
				}
			} else if (arg.equals("-interfaceImplOnly")) {

				if (!classesOnly && !interfacesOnly) {
					interfaceImplOnly = true;
				} else {
					errorCondition = true;
				}
			} else if (arg.equals("-i")) {

				// -i is accepted only after -interfaceImplOnly has been seen, so the order of the
				// two options matters.
				if (i < args.length && interfaceImplOnly) {
					interfaceImplRegex = args[i++];
				} else {
					errorCondition = true;
				}
			} else if (arg.equals("-csv")) {
				csv = true;
			} else if (arg.equals("-output")) {

				if (i < args.length) {
					outputFile = args[i++];
				} else {
					errorCondition = true;
				}
			} else {
				errorCondition = true;
			}
		}

		// Reaching the end of args means no jar file was given, for example when args is just
		// "-csv"; usage is then printed and the process exits with -1.
		if (i == args.length || errorCondition) {
			System.err.println(USAGE);
			System.exit(-1);
		} else {
			jarFile = args[i];
		}

		if (verbose) {
			System.out.println("JavaArchiveUtil Invocation Parameters:\n");
			System.out.println("class regex          = " + classRegex);
			System.out.println("method regex         = " + methodRegex);
			System.out.println("classes only         = " + Boolean.toString(classesOnly));
			System.out.println("interfaces only      = " + Boolean.toString(interfacesOnly));
			System.out.println("interface impl only  = " + Boolean.toString(interfaceImplOnly));
			System.out.println("interface impl regex = " + interfaceImplRegex);
			System.out.println("csv                  = " + Boolean.toString(csv));
			System.out.println("output file          = " + outputFile);
			System.out.println("jar file             = " + jarFile);
			System.out.println("\n\n");
		}

		try {

			String urlString = new File(jarFile).toURL().toExternalForm();

			// Each option wraps the filter built so far, so a class passes only if the whole chain
			// accepts it.
			IClassFilter classFilter = new DefaultClassFilter();

			if (classRegex != null) {
				classFilter = new RegexClassNameFilter(classFilter, classRegex);
			}

			if (classesOnly) {
				classFilter = new ClassesOnlyFilter(classFilter);
			}

			if (interfacesOnly) {
				classFilter = new InterfacesOnlyFilter(classFilter);
			}

			IMethodFilter methodFilter = new DefaultMethodFilter();

			if (methodRegex != null) {
				methodFilter = new RegexMethodNameFilter(methodFilter, methodRegex);
			}

			if (interfaceImplOnly) {
				methodFilter = new InterfaceImplOnlyFilter(methodFilter);

				// The interface-name regex is applied only together with -interfaceImplOnly,
				// matching the rule enforced during parsing.
				if (interfaceImplRegex != null) {
					methodFilter = new RegexInterfaceImplNameFilter(methodFilter, interfaceImplRegex);
				}
			}

			// Null here and for the writer below makes the constructor fall back to the default
			// formatter and to standard output.
			IMethodFormatter formatter = null;

			if (csv) {
				formatter = new CsvFormatter();
			}

			PrintWriter writer = null;

			if (outputFile != null) {
				writer = new PrintWriter(outputFile);
			}

			JavaArchiveUtil util = new JavaArchiveUtil(formatter, writer);

			util.loadJarFile(urlString);
			util.findMethods(classFilter, methodFilter);
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Collects only entries ending in .class, so resources and directories are skipped, and
	 * returns them sorted by full class name.
	 */
	private static List<ClassEntry> getClassEntries(JarFile jarFile) {

		List<ClassEntry> entries = new ArrayList<ClassEntry>();

		for (Enumeration jarEntries = jarFile.entries(); jarEntries.hasMoreElements();) {

			JarEntry jarEntry = (JarEntry) jarEntries.nextElement();

			if (jarEntry.getName().endsWith(ClassEntry.CLASS_SUFFIX)) {
				entries.add(new ClassEntry(jarEntry.getName()));
			}
		}

		// String.compareTo orders by character code, so, for example, a.B sorts before a.a.
		Collections.sort(entries, new Comparator<ClassEntry>() {

			@Override
			public int compare(ClassEntry o1, ClassEntry o2) {
				return o1.getFullyQualifiedClassName().compareTo(o2.getFullyQualifiedClassName());
			}
		});

		return entries;
	}

	/**
	 * Renders array types in source form. int[][] has getName "[[I"; here two dimensions are
	 * counted, down to component int, giving "int[][]", and String[] gives "java.lang.String[]".
	 * Non-array types use getName unchanged.
	 */
	private static String getTypeName(Class type) {

		if (type.isArray()) {

			try {

				Class cl = type;
				int dimensions = 0;

				while (cl.isArray()) {
					dimensions++;
					cl = cl.getComponentType();
				}

				StringBuffer sb = new StringBuffer();
				sb.append(cl.getName());

				for (int i = 0; i < dimensions; i++) {
					sb.append("[]");
				}

				return sb.toString();

			} catch (Throwable t) {
			}
		}

		return type.getName();
	}

	/**
	 * Filled by loadJarFile in sorted class-name order and read by findMethods.
	 */
	private final List<ClassInfo> classes = new ArrayList<ClassInfo>();

	/**
	 * Captured once at construction and used as the parent of each jar loader, so classes the jar
	 * needs but does not contain are resolved through it.
	 */
	private final ClassLoader defaultClassLoader;

	private IMethodFormatter formatter;

	/**
	 * Replaced on each loadJarFile call; getClassInfo loads through whichever loader was created
	 * last.
	 */
	private URLClassLoader jarClassLoader;

	private PrintWriter writer;

	public JavaArchiveUtil() {
		this(null, null);
	}

	public JavaArchiveUtil(IMethodFormatter formatter, PrintWriter writer) {

		setFormatter(formatter);
		setWriter(writer);

		defaultClassLoader = Thread.currentThread().getContextClassLoader();
	}

	/**
	 * Null filters fall back to the defaults. Output follows the sorted class order, with methods
	 * in the order reflection returned them, one println per accepted method.
	 */
	public void findMethods(IClassFilter classFilter, IMethodFilter methodFilter) {

		if (classFilter == null) {
			classFilter = DEFAULT_CLASS_FILTER;
		}

		if (methodFilter == null) {
			methodFilter = DEFAULT_METHOD_FILTER;
		}

		// Returns before the flush, so nothing is written in this case.
		if (classes.isEmpty()) {
			String warningString = "JavaArchiveUtil.findMethods() - No classes have been loaded!";
			System.err.println(warningString);
			return;
		}

		for (Iterator<ClassInfo> cIter = classes.iterator(); cIter.hasNext();) {

			ClassInfo classInfo = cIter.next();

			if (classFilter.accept(classInfo)) {

				List<MethodInfo> methods = classInfo.getMethods();

				for (Iterator<MethodInfo> mIter = methods.iterator(); mIter.hasNext();) {

					MethodInfo methodInfo = mIter.next();

					if (methodFilter.accept(methodInfo)) {
						writer.println(formatter.format(methodInfo));
					}
				}
			}
		}

		// Needed because the default writer does not flush on println.
		writer.flush();
	}

	/**
	 * Accepts either a full jar: URL or a plain URL, such as file:/lib/x.jar, which becomes
	 * jar:file:/lib/x.jar!/. Null and empty strings are rejected before any state changes.
	 */
	public void loadJarFile(String urlString) throws IOException {

		if (urlString == null) {
			String errorString = "JavaArchiveUtil.loadJarFile() - Null argument: urlString";
			throw new NullPointerException(errorString);
		}

		if (urlString.length() == 0) {
			String errorString = "JavaArchiveUtil.loadJarFile() - Empty string argument: urlString";
			throw new IllegalArgumentException(errorString);
		}

		// Cleared before the URL is opened, so a failure while opening the archive leaves no
		// classes from an earlier load.
		classes.clear();

		// Turn the location into a "jar:<url>!/" URL
		if (!urlString.startsWith(JAR_FILE_URL_PREFIX)) {
			urlString = JAR_FILE_URL_PREFIX + urlString;
		}

		if (!urlString.endsWith(JAR_FILE_URL_SUFFIX)) {
			urlString = urlString + JAR_FILE_URL_SUFFIX;
		}

		URL jarUrl = new URL(urlString);
		JarURLConnection jarConnection = (JarURLConnection) jarUrl.openConnection();

		JarFile jarFile = jarConnection.getJarFile();

		List<ClassEntry> classEntries = getClassEntries(jarFile);

		// The jar loader must be set before the loop, since getClassInfo loads every class through
		// it.
		jarClassLoader = new URLClassLoader(new URL[] { jarUrl }, defaultClassLoader);

		Thread.currentThread().setContextClassLoader(jarClassLoader);

		for (Iterator<ClassEntry> cIter = classEntries.iterator(); cIter.hasNext();) {

			ClassEntry entry = cIter.next();
			ClassInfo classInfo = null;

			// A class whose own definition or a dependency cannot be found is skipped with a
			// warning. Other errors raised while loading end the whole load.
			try {
				classInfo = getClassInfo(entry);
			} catch (ClassNotFoundException | NoClassDefFoundError ex) {
				String warningString = "JavaArchiveUtil.loadJarFile() - "
						+ "Unable to locate class: " + entry.getFullyQualifiedClassName()
						+ ".  Check your classpath.";
				System.err.println(warningString);
				continue;
			}

			classes.add(classInfo);
		}
	}

	/**
	 * Builds a ClassInfo from reflection. getDeclaredMethods gives methods declared by the class
	 * itself, private ones included, and leaves out inherited methods and constructors.
	 */
	private ClassInfo getClassInfo(ClassEntry entry) throws ClassNotFoundException {

		Class clazz = jarClassLoader.loadClass(entry.getFullyQualifiedClassName());
		ClassInfo classInfo = new ClassInfo(entry, clazz.isInterface());

		Method[] methods = clazz.getDeclaredMethods();

		for (int i = 0; i < methods.length; i++) {

			String name = methods[i].getName();
			int modifiers = methods[i].getModifiers();
			Type retType = methods[i].getReturnType();
			String returnType = (retType instanceof Class) ? getTypeName((Class) retType) : retType
					.toString();

			Type params[] = methods[i].getParameterTypes();
			StringBuffer parameters = new StringBuffer();

			// Joins the parameter types with ", ", so (int[], String) becomes "int[],
			// java.lang.String".
			for (int j = 0; j < params.length; j++) {

				parameters.append((params[j] instanceof Class) ? getTypeName((Class) params[j])
						: params[j].toString());

				if (j < params.length - 1) {
					parameters.append(", ");
				}
			}

			Type[] exceptions = methods[i].getExceptionTypes();
			StringBuffer thrown = new StringBuffer();

			// Thrown types use plain getName, so they are not given the array rendering of
			// getTypeName.
			for (int k = 0; k < exceptions.length; k++) {

				thrown.append((exceptions[k] instanceof Class) ? ((Class) exceptions[k]).getName()
						: exceptions[k].toString());

				if (k < exceptions.length - 1) {
					thrown.append(", ");
				}
			}

			Class declaringInterface = getDeclaringInterface(methods[i]);
			boolean hasVarArgs = methods[i].isVarArgs();

			MethodInfo methodInfo = new MethodInfo(name, modifiers, returnType,
					parameters.toString(), thrown.toString(),
					(declaringInterface != null) ? declaringInterface.getName() : null, classInfo,
					hasVarArgs);

			classInfo.addMethod(methodInfo);
		}

		return classInfo;
	}

	/**
	 * Checks only the interfaces directly implemented by the declaring class, in getInterfaces
	 * order. It returns the declaring class of the first match found by name and parameter types,
	 * or null when none matches.
	 */
	private static Class getDeclaringInterface(Method method) {

		Class[] interfaces = method.getDeclaringClass().getInterfaces();

		for (int i = 0; i < interfaces.length; i++) {

			Method found = ReflectionUtil.getMethod(interfaces[i], method.getName(),
					method.getParameterTypes());

			if (found != null) {
				return found.getDeclaringClass();
			}
		}

		return null;
	}

	/**
	 * Null restores the shared default formatter, so formatter is never null when findMethods
	 * runs.
	 */
	public void setFormatter(IMethodFormatter formatter) {

		if (formatter != null) {
			this.formatter = formatter;
		} else {
			this.formatter = DEFAULT_FORMATTER;
		}
	}

	/**
	 * Null restores the shared standard-output writer, so writer is never null when findMethods
	 * runs.
	 */
	public void setWriter(PrintWriter writer) {

		if (writer != null) {
			this.writer = writer;
		} else {
			this.writer = DEFAULT_WRITER;
		}
	}
}
