/*
 * Part of the campus server stand-in (see CampusServer): its data. Each table is a
 * tab-separated file stubs/data/NAME.tsv: lines starting with "#" say what it stands in for,
 * the first other line names the columns, each further line is a row. Tables are read once and
 * held in memory; rows the app adds (saves, claims) live until the server stops.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {

	final File dir;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	Data(File dir) {
		this.dir = dir;
	}

	synchronized List<Map<String, String>> table(String name) throws IOException {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = Collections.synchronizedList(new ArrayList<Map<String, String>>());
			String[] columns = null;
			for (String line : Files.readAllLines(new File(dir, name + ".tsv").toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("#") || line.trim().isEmpty())
					continue;
				String[] fields = line.split("\t", -1);
				if (columns == null) {
					columns = fields;
					continue;
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++)
					row.put(columns[i], i < fields.length ? fields[i] : "");
				rows.add(row);
			}
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose column has the value, or null. */
	Map<String, String> find(String name, String column, String value) throws IOException {
		for (Map<String, String> row : table(name)) {
			if (value.equals(row.get(column)))
				return row;
		}
		return null;
	}

	/** The rows whose column has the value. */
	List<Map<String, String>> where(String name, String column, String value) throws IOException {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(name)) {
			if (value.equals(row.get(column)))
				out.add(row);
		}
		return out;
	}

	/** A file to serve for this request: a third-party download named in downloads.tsv, or files/NAME. */
	File file(String uri, String last) throws IOException {
		Map<String, String> download = find("downloads", "url", uri);
		if (download != null)
			return new File(dir, "files/" + download.get("file"));
		File f = new File(dir, "files/" + last);
		return !last.isEmpty() && f.isFile() ? f : null;
	}
}
