/* Stand-in for the database kernel's MQL command: runs the command templates of KernelCommands over the in-memory database. */
package matrix.db;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class MQLCommand {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$(\\d+)");

	private String result = "";
	private String error = "";

	public boolean executeCommand(Context context, String command, String... args) {
		return executeCommand(context, command, Arrays.asList(args));
	}

	/**
	 * Runs the command template with args.get(i) as the value of $i+1. A template that the
	 * stand-in does not know, a placeholder without a value or a failing command gives false
	 * and the reason in getError().
	 */
	public boolean executeCommand(Context context, String command, List<String> args) {
		result = "";
		error = "";
		try {
			context.checkOpen();
			KernelCommands.Handler handler = KernelCommands.get(command);
			if (handler == null) {
				throw new MatrixException("Unknown command: " + command);
			}
			Matcher placeholder = PLACEHOLDER.matcher(command);
			while (placeholder.find()) {
				if (Integer.parseInt(placeholder.group(1)) > args.size()) {
					throw new MatrixException("No value for " + placeholder.group() + " in: " + command);
				}
			}
			synchronized (KernelData.class) {
				result = handler.run(context, args);
			}
			return true;
		} catch (MatrixException e) {
			error = e.getMessage();
			return false;
		}
	}

	/**
	 * Runs the command template with arg1 as $1 and more as $2...
	 * @return the result as a stream
	 * @throws MatrixException with the reason when the command fails
	 */
	public static Reader runCommandStream(Context context, String command, String arg1, String... more) throws MatrixException {
		List<String> args = new ArrayList<>();
		args.add(arg1);
		args.addAll(Arrays.asList(more));
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, command, args)) {
			throw new MatrixException(mql.getError());
		}
		return new StringReader(mql.getResult());
	}

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
