/* Stand-in for the database kernel's program runner: runs a program's mxMain(Context, String[]) in a session of the user. */
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import matrix.db.Context;

/**
 * java host.RunProgram &lt;user&gt; &lt;class&gt; [args...]: opens a session of the user on the kernel data
 * (system property matrix.data) and calls the class's static mxMain(context, args).
 */
public class RunProgram {

	public static void main(String[] args) throws Throwable {
		if (args.length < 2) {
			System.err.println("Usage: host.RunProgram <user> <class> [args...]");
			System.exit(2);
		}
		Method mxMain = Class.forName(args[1]).getMethod("mxMain", Context.class, String[].class);
		try (Context context = Context.programSession(args[0])) {
			mxMain.invoke(null, context, Arrays.copyOfRange(args, 2, args.length));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
