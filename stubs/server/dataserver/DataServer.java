/*
 * Stand-in for the catalogue data server and for the link shortener (Utils.getTinyUrl), which
 * cannot be reached here. It answers every request of shared/notes/api.md (config, html config,
 * market defaults, ecrest lists, table of contents, zip packages, HTML widget zips, page images,
 * the search database, the search widget's online search) with replies computed from the files
 * under stubs/data, where "{server}" stands for its own address.
 * DataServer.start() listens on a free loopback port, sets the system properties
 * catalogues.server and catalogues.shortener that point the app at it, and returns its base URL.
 */
package dataserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.sqlite.SQLiteDataSource;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class DataServer {

	private static final File DATA = new File("stubs/data");
	/* widths of the page images by file name; other names get 512 */
	private static final Map<String, Integer> IMAGE_WIDTHS = new TreeMap<String, Integer>();
	static {
		IMAGE_WIDTHS.put("large", 1024);
		IMAGE_WIDTHS.put("mediumlarge", 896);
		IMAGE_WIDTHS.put("medium", 768);
		IMAGE_WIDTHS.put("thumbBig", 400);
		IMAGE_WIDTHS.put("small", 256);
	}
	private static final List<String> shortLinks = new ArrayList<String>();
	private static final Map<String, String> changes = new ConcurrentHashMap<String, String>();
	private static HttpServer server;
	private static String base;

	private DataServer() {
	}

	/** Starts the server once and returns its base URL, e.g. http://127.0.0.1:41234/ */
	public static synchronized String start() throws IOException {
		if (server == null) {
			System.setProperty("java.awt.headless", "true");
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", DataServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "dataserver");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			System.setProperty("catalogues.server", base);
			System.setProperty("catalogues.shortener", base + "shorten?url=");
		}
		return base;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getRawPath().replaceAll("//+", "/").replaceFirst("^/1\\.1/", "/");
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		String type = "application/json";
		String location = null;
		byte[] body = null;
		Matcher m;
		try {
			if (path.startsWith("/services/config/apps/andriod")) {
				body = bytes(config());
			} else if (path.equals("/services/htmlcomponent/download/apps")) {
				body = bytes(read("htmlconfig.json"));
			} else if (path.equals("/eccatalogues/marketdefault/")) {
				body = bytes(marketDefault(param(query, "language")));
			} else if ((m = match("/ecrest/(\\w+)/(\\w+)/list/", path)) != null) {
				body = bytes(list(m.group(1) + "." + m.group(2), param(query, "f"), param(query, "r"), param(query, "v"), query));
			} else if ((m = match("/services/toc/toc/(\\d+)", path)) != null) {
				body = bytes(toc(m.group(1)));
			} else if ((m = match("/media/files/(\\d+)/(.+)/data\\.zip", path)) != null) {
				type = "application/zip";
				body = zip(packageFiles(m.group(1), m.group(2), param(query, "v")));
			} else if ((m = match("/html/\\d+/[^/]+/([^/]+)\\.zip", path)) != null) {
				type = "application/zip";
				body = zip(folderFiles(new File(DATA, "html"), m.group(1)));
			} else if ((m = match("/media/catalogues/(\\d+)/pages/p_(\\d+)/(\\w+)\\.(jpg|png)", path)) != null) {
				type = "image/" + (m.group(4).equals("jpg") ? "jpeg" : "png");
				body = page(m.group(1), m.group(2), m.group(3), m.group(4));
			} else if ((m = match("/media/catalogues/(\\d+)/data/searchWords\\.sqlite", path)) != null) {
				type = "application/octet-stream";
				body = searchWords(m.group(1));
			} else if (path.equals("/search/")) {
				body = bytes(search(URLDecoder.decode(param(query, "q"), "UTF-8"), param(query, "publications")));
			} else if (path.equals("/shorten")) {
				type = "text/plain";
				body = shorten(query.substring(query.indexOf("url=") + 4)).getBytes(StandardCharsets.UTF_8);
			} else if ((m = match("/s/(\\d+)", path)) != null) {
				location = longLink(Integer.parseInt(m.group(1)));
				body = location == null ? null : new byte[0];
			} else if ((m = match("/(product|shoppinglist)/\\w+/\\w+/([^/]*)", path)) != null) {
				type = "text/html; charset=utf-8";
				body = productPage(m.group(1).equals("product") ? m.group(2) : param(query, "items"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		int status = body == null ? 404 : location != null ? 302 : 200;
		System.out.println("dataserver: " + status + " " + uri);
		exchange.getResponseHeaders().set("Content-Type", type);
		if (location != null) {
			exchange.getResponseHeaders().set("Location", location);
		}
		exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	/* ---------------- replies ---------------- */

	/** config.js: the data set's config with the server's current time */
	private static JsonObject config() throws IOException {
		JsonObject config = read("config.json").getAsJsonObject();
		config.addProperty("currenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonArray configs = new JsonArray();
		configs.add(config);
		JsonObject reply = new JsonObject();
		reply.add("config", configs);
		return reply;
	}

	/** the language asked for when the data set has it, otherwise the first language */
	private static JsonObject marketDefault(String languageCode) throws IOException {
		JsonArray languages = rows("Language");
		JsonObject chosen = languages.get(0).getAsJsonObject();
		for (JsonElement language : languages) {
			if (text(language, "code").equals(languageCode)) {
				chosen = language.getAsJsonObject();
			}
		}
		JsonObject marketDefault = new JsonObject();
		marketDefault.add("language_id", chosen.get("id"));
		marketDefault.add("language_code", chosen.get("code"));
		JsonArray marketDefaults = new JsonArray();
		marketDefaults.add(marketDefault);
		JsonObject reply = new JsonObject();
		reply.add("marketDefaults", marketDefaults);
		return reply;
	}

	/**
	 * ecrest list: the rows of the namespace's model that match f (comma separated field=value,
	 * where field may name a foreign key without its "_id"), and under "related" the rows of each
	 * model in r that link to them. params echoes the query (q) as the client checks it.
	 */
	private static JsonObject list(String namespace, String f, String r, String v, String q) throws IOException {
		String model = namespace.substring(namespace.indexOf('.') + 1);
		JsonArray rows = filter(rows(model), f);
		JsonObject params = new JsonObject();
		params.addProperty("namespace", namespace);
		if (f != null) {
			params.addProperty("f", f);
		}
		if (r != null) {
			params.addProperty("r", r);
		}
		if (v != null) {
			params.addProperty("v", v);
		}
		params.addProperty("pk_name", "id");
		if (q != null) {
			params.addProperty("q", q);
		}
		JsonObject reply = new JsonObject();
		reply.add("params", params);
		reply.add("all_data", rows);
		if (r != null) {
			reply.add("related", related(model, rows, r));
		}
		return reply;
	}

	/**
	 * Follows foreign keys outwards from the top rows, one step at a time: a model of r is
	 * reached when its rows carry "<model>_id" of a model already reached, or those rows carry
	 * "<its name>_id". Its rows are the ones that match every such link.
	 */
	private static JsonObject related(String model, JsonArray rows, String r) throws IOException {
		Map<String, JsonArray> found = new LinkedHashMap<String, JsonArray>();
		found.put(model, rows);
		Set<String> wanted = new LinkedHashSet<String>(Arrays.asList(r.split(",")));
		wanted.remove("");
		boolean grew = true;
		while (grew) {
			Map<String, JsonArray> step = new LinkedHashMap<String, JsonArray>();
			for (String name : wanted) {
				if (found.containsKey(name)) {
					continue;
				}
				JsonArray kept = rows(name);
				boolean linked = false;
				for (Map.Entry<String, JsonArray> other : found.entrySet()) {
					JsonArray matching = link(kept, name, other.getKey(), other.getValue());
					if (matching != null) {
						kept = matching;
						linked = true;
					}
				}
				if (linked) {
					step.put(name, kept);
				}
			}
			found.putAll(step);
			grew = !step.isEmpty();
		}
		JsonObject related = new JsonObject();
		for (String name : wanted) {
			JsonObject params = new JsonObject();
			params.addProperty("pk_name", "id");
			JsonObject section = new JsonObject();
			section.add("params", params);
			section.add("all_data", found.containsKey(name) ? found.get(name) : new JsonArray());
			related.add(app(name) + "." + name, section);
		}
		return related;
	}

	/** the rows that link to otherRows, or null when the two models have no key in common */
	private static JsonArray link(JsonArray rows, String name, String other, JsonArray otherRows) {
		String foreignKey = other.toLowerCase() + "_id";
		String backKey = name.toLowerCase() + "_id";
		if (rows.size() > 0 && rows.get(0).getAsJsonObject().has(foreignKey)) {
			return keep(rows, foreignKey, values(otherRows, "id"));
		}
		if (otherRows.size() > 0 && otherRows.get(0).getAsJsonObject().has(backKey)) {
			return keep(rows, "id", values(otherRows, backKey));
		}
		return null;
	}

	/** services/toc: main chapters with their sub chapters and the cell sources of each */
	private static JsonObject toc(String catalogueId) throws IOException {
		JsonArray chapters = filter(rows("Chapter"), "catalogue=" + catalogueId);
		JsonArray cells = ofCatalogue(catalogueId, "Cell");
		JsonArray sources = ofCatalogue(catalogueId, "CellSource");
		JsonArray mainIndex = new JsonArray();
		for (JsonElement chapter : chapters) {
			if (!text(chapter, "parent_id").equals("0")) {
				continue;
			}
			JsonObject main = tocEntry(chapter, cells, sources);
			main.addProperty("cellsource", text(chapter, "cellsource"));
			JsonArray subIndex = new JsonArray();
			for (JsonElement sub : chapters) {
				if (text(sub, "parent_id").equals(text(chapter, "id"))) {
					JsonObject entry = tocEntry(sub, cells, sources);
					entry.add("parentid", chapter.getAsJsonObject().get("id"));
					subIndex.add(entry);
				}
			}
			main.add("subindex", subIndex);
			mainIndex.add(main);
		}
		JsonObject reply = new JsonObject();
		reply.add("mainindex", mainIndex);
		return reply;
	}

	private static JsonObject tocEntry(JsonElement chapter, JsonArray cells, JsonArray sources) {
		Set<String> chapterCells = values(keep(cells, "chapter_id", values(array(chapter), "id")), "id");
		JsonObject entry = new JsonObject();
		entry.addProperty("id", text(chapter, "id"));
		entry.addProperty("title", text(chapter, "title"));
		entry.addProperty("cellsources", String.join(",", values(keep(sources, "cell_id", chapterCells), "id")));
		return entry;
	}

	/** the files of media/files/{client}/{path}/data.zip */
	private static Map<String, byte[]> packageFiles(String clientId, String path, String version) throws IOException {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String[] parts = path.split("/");
		if (parts[0].equals("translation") && parts.length == 2) {
			files.put("translation.js", bytes(translation(parts[1])));
		} else if (parts[0].equals("client") && parts.length == 1) {
			JsonObject related = list("ecclients.Client", "id=" + clientId, "Market,Language,MarketWithLanguage", version, null)
					.getAsJsonObject("related");
			for (Map.Entry<String, JsonElement> section : related.entrySet()) {
				files.put(section.getKey().substring(section.getKey().indexOf('.') + 1).toLowerCase() + ".js",
						bytes(allData(section.getValue().getAsJsonObject().getAsJsonArray("all_data"))));
			}
		} else if (parts[0].equals("catalogue") && parts.length == 3) {
			files.put("catalogue.js", bytes(list("eccatalogues.Catalogue",
					"client=" + clientId + ",market=" + parts[1] + ",language=" + parts[2],
					"AddonGallery,AddonGalleryCatalogue,CatalogueDownloadDetail", version, null)));
		} else if (parts[0].equals("hotspot") && parts.length == 2) {
			JsonArray hotspots = ofCatalogue(parts[1], "AddonHotspot");
			files.put("hotspot.js", bytes(allData(hotspots)));
			for (String cellId : values(hotspots, "cell_id")) {
				files.put(cellId + ".js", bytes(allData(keep(hotspots, "cell_id", new HashSet<String>(Arrays.asList(cellId))))));
			}
			for (JsonElement hotspot : hotspots) {
				files.putAll(galleryPackage(hotspot));
			}
		} else {
			return null;
		}
		return files;
	}

	/** translation.js: the language's texts, with the first language's texts as defaults */
	private static JsonObject translation(String languageId) throws IOException {
		JsonArray languages = rows("Language");
		JsonObject texts = read("translations/" + text(filter(languages, "id=" + languageId).get(0), "code") + ".json").getAsJsonObject();
		JsonObject defaults = read("translations/" + text(languages.get(0), "code") + ".json").getAsJsonObject();
		JsonArray words = new JsonArray();
		for (Map.Entry<String, JsonElement> text : texts.entrySet()) {
			JsonObject word = new JsonObject();
			word.addProperty("textid", text.getKey());
			word.add("text", text.getValue());
			word.add("defaultText", defaults.has(text.getKey()) ? defaults.get(text.getKey()) : text.getValue());
			words.add(word);
		}
		return allData(words);
	}

	/**
	 * the package of an extended hotspot whose content_source is "package", when the data set has
	 * extended/{id}.json: that gallery as extended/{id}/gallery.js and the image of each of its
	 * items (at its asset_path, where $basepath$ is the package folder), numbered in their order
	 */
	private static Map<String, byte[]> galleryPackage(JsonElement hotspot) throws IOException {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String id = text(hotspot, "id");
		if (!text(hotspot, "content_source").equals("package") || !new File(DATA, "extended/" + id + ".json").exists()) {
			return files;
		}
		JsonObject gallery = read("extended/" + id + ".json").getAsJsonObject();
		files.put("extended/" + id + "/gallery.js", bytes(gallery));
		JsonArray items = gallery.getAsJsonObject("attrs").getAsJsonArray("items");
		for (int i = 0; i < items.size(); i++) {
			String name = text(items.get(i), "asset_path").replace("$basepath$", "");
			files.put("extended/" + id + "/" + name, picture((i + 1) + "/" + items.size(), i / (float) items.size(), 512, 320,
					name.substring(name.lastIndexOf('.') + 1)));
		}
		return files;
	}

	/** a solid colour of the hue (0-1) with the label drawn in its middle */
	private static byte[] picture(String label, float hue, int width, int height, String format) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.getHSBColor(hue, 0.45f, 0.9f));
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.DARK_GRAY);
		graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 3));
		graphics.drawString(label, (width - graphics.getFontMetrics().stringWidth(label)) / 2, height * 2 / 3);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** a solid colour with the page number (the cell's page_no) drawn on it */
	private static byte[] page(String catalogueId, String pageIndex, String name, String format) throws IOException {
		JsonObject source = pageSource(ofCatalogue(catalogueId, "CellSource"), pageIndex);
		if (source == null) {
			return null;
		}
		JsonElement cell = keep(ofCatalogue(catalogueId, "Cell"), "id", values(array(source), "cell_id")).get(0);
		int width = IMAGE_WIDTHS.containsKey(name) ? IMAGE_WIDTHS.get(name) : 512;
		// a frame of full width is a two-page spread (landscape), a narrower one a single page
		int height = Float.parseFloat(text(source, "frame").split(",")[2]) >= 100 ? width * 5 / 8 : width * 7 / 5;
		return picture(text(cell, "page_no"), ((Integer.parseInt(catalogueId) * 5 + Integer.parseInt(pageIndex)) % 12) / 12f, width, height, format);
	}

	/**
	 * searchWords.sqlite built from search/{catalogue}.txt, whose lines read "p_{n} text": one
	 * row of lines per text line, and one row of suggestions per word (in lower case, with its
	 * first spelling) with its count as weightage.
	 */
	private static byte[] searchWords(String catalogueId) throws Exception {
		File text = new File(DATA, "search/" + catalogueId + ".txt");
		if (!text.exists()) {
			return null;
		}
		JsonArray sources = ofCatalogue(catalogueId, "CellSource");
		JsonArray cells = ofCatalogue(catalogueId, "Cell");
		JsonArray chapters = rows("Chapter");
		File file = File.createTempFile("searchWords", ".sqlite");
		SQLiteDataSource dataSource = new SQLiteDataSource();
		dataSource.setUrl("jdbc:sqlite:" + file.getAbsolutePath());
		Map<String, Integer> weights = new TreeMap<String, Integer>();
		Map<String, String> spellings = new TreeMap<String, String>();
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			statement.executeUpdate("CREATE TABLE lines(line TEXT, sectionName TEXT, cellId INTEGER, cellsourceId INTEGER, searchWords TEXT)");
			statement.executeUpdate("CREATE TABLE suggestions(words TEXT, searchWords TEXT, weightage INTEGER)");
			PreparedStatement line = connection.prepareStatement("INSERT INTO lines VALUES(?, ?, ?, ?, ?)");
			for (String entry : Files.readAllLines(text.toPath(), StandardCharsets.UTF_8)) {
				String[] parts = entry.trim().split(" ", 2);
				JsonObject source = pageSource(sources, parts[0].replace("p_", ""));
				if (parts.length < 2 || source == null) {
					continue;
				}
				JsonElement cell = keep(cells, "id", values(array(source), "cell_id")).get(0);
				JsonArray chapter = keep(chapters, "id", values(array(cell), "chapter_id"));
				line.setString(1, parts[1]);
				line.setString(2, chapter.size() > 0 ? text(chapter.get(0), "title") : "");
				line.setInt(3, Integer.parseInt(text(cell, "id")));
				line.setInt(4, Integer.parseInt(text(source, "id")));
				line.setString(5, parts[1]);
				line.executeUpdate();
				for (String word : parts[1].split("[^\\p{L}\\p{N}-]+")) {
					if (word.length() > 1) {
						weights.merge(word.toLowerCase(), 1, Integer::sum);
						spellings.putIfAbsent(word.toLowerCase(), word);
					}
				}
			}
			PreparedStatement suggestion = connection.prepareStatement("INSERT INTO suggestions VALUES(?, ?, ?)");
			for (Map.Entry<String, Integer> weight : weights.entrySet()) {
				suggestion.setString(1, weight.getKey());
				suggestion.setString(2, spellings.get(weight.getKey()));
				suggestion.setInt(3, weight.getValue());
				suggestion.executeUpdate();
			}
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		file.delete();
		return bytes;
	}

	/**
	 * The search widget's online search: the lines of search/{catalogue}.txt that hold q (any
	 * case), for each catalogue of publications (comma separated), as hits in the form of the
	 * app's offline search (SearchController.getSearchResultData): catalogue, cell, page and the
	 * line with q marked.
	 */
	private static JsonObject search(String q, String publications) throws IOException {
		JsonArray hits = new JsonArray();
		for (String catalogueId : publications.split(",")) {
			File text = new File(DATA, "search/" + catalogueId + ".txt");
			if (!text.exists()) {
				continue;
			}
			JsonArray sources = ofCatalogue(catalogueId, "CellSource");
			JsonArray cells = ofCatalogue(catalogueId, "Cell");
			for (String entry : Files.readAllLines(text.toPath(), StandardCharsets.UTF_8)) {
				String[] parts = entry.trim().split(" ", 2);
				JsonObject source = pageSource(sources, parts[0].replace("p_", ""));
				int at = parts.length < 2 ? -1 : parts[1].toLowerCase().indexOf(q.toLowerCase());
				if (source == null || at < 0) {
					continue;
				}
				JsonElement cell = keep(cells, "id", values(array(source), "cell_id")).get(0);
				JsonArray para = new JsonArray();
				para.add(parts[1].substring(0, at) + "<em>" + parts[1].substring(at, at + q.length()) + "</em>"
						+ parts[1].substring(at + q.length()));
				JsonObject highlight = new JsonObject();
				highlight.add("para", para);
				JsonObject hit = new JsonObject();
				hit.addProperty("catalogueid", Integer.parseInt(catalogueId));
				hit.addProperty("cellid", Integer.parseInt(text(cell, "id")));
				hit.addProperty("cellsourceid", Integer.parseInt(text(source, "id")));
				hit.addProperty("pagetitle", text(cell, "page_no"));
				hit.add("hightlight", highlight);
				hits.add(hit);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("hits", hits);
		return reply;
	}

	/** the short link of longLink: {server}s/{n}, which redirects to it */
	private static String shorten(String longLink) throws IOException {
		String link = longLink.contains("://") ? longLink : URLDecoder.decode(longLink, "UTF-8");
		synchronized (shortLinks) {
			shortLinks.add(link);
			return base + "s/" + (shortLinks.size() - 1);
		}
	}

	private static String longLink(int number) {
		synchronized (shortLinks) {
			return number < shortLinks.size() ? shortLinks.get(number) : null;
		}
	}

	/**
	 * The product page (producturl + ordering code) or the exported shopping list
	 * (createshoppinglist + "code|quantity;..."): the named products of products.json.
	 */
	private static byte[] productPage(String items) throws IOException {
		if (items == null || items.isEmpty()) {
			return null;
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><table>");
		for (String item : URLDecoder.decode(items, "UTF-8").split(";")) {
			String[] codeAndQuantity = item.split("\\|");
			JsonArray products = keep(read("products.json").getAsJsonArray(), "code",
					new HashSet<String>(Arrays.asList(codeAndQuantity[0])));
			if (products.size() == 0) {
				return null;
			}
			html.append("<tr><td>").append(text(products.get(0), "name")).append("</td><td>").append(codeAndQuantity[0])
					.append("</td><td>").append(codeAndQuantity.length > 1 ? codeAndQuantity[1] : "").append("</td></tr>");
		}
		return html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/* ---------------- data ---------------- */

	/**
	 * Changes a data file for the rest of the run, stubs/data itself staying as it is: edit gets
	 * the file's present text and returns the new one. Tests change the data set this way.
	 */
	public static void change(String name, UnaryOperator<String> edit) throws IOException {
		changes.put(name, edit.apply(fileText(name)));
	}

	private static String fileText(String name) throws IOException {
		String changed = changes.get(name);
		return changed != null ? changed : new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	/** a data file as JSON, "{server}" replaced by the server's address */
	private static JsonElement read(String name) throws IOException {
		return JsonParser.parseString(fileText(name).replace("{server}", base));
	}

	/** the rows of a model: models/{app}/{model}.json, none when the data set has no such file */
	private static JsonArray rows(String model) throws IOException {
		String app = app(model);
		File file = new File(DATA, "models/" + app + "/" + model + ".json");
		return file.exists() ? read("models/" + app + "/" + model + ".json").getAsJsonArray() : new JsonArray();
	}

	/** the folder under models/ that holds the model; eccatalogues for models without rows */
	private static String app(String model) {
		File[] apps = new File(DATA, "models").listFiles();
		for (File app : apps) {
			if (new File(app, model + ".json").exists()) {
				return app.getName();
			}
		}
		return "eccatalogues";
	}

	/** the rows of a model that belong to a catalogue, reached through its grid */
	private static JsonArray ofCatalogue(String catalogueId, String model) throws IOException {
		JsonObject related = list("eccatalogues.Catalogue", "id=" + catalogueId, "CatalogueGrid,Grid,Cell,CellSource," + model, null, null)
				.getAsJsonObject("related");
		return related.getAsJsonObject(app(model) + "." + model).getAsJsonArray("all_data");
	}

	/** the cell source whose url names pages/p_{n}/, or null */
	private static JsonObject pageSource(JsonArray sources, String pageIndex) {
		for (JsonElement source : sources) {
			if (text(source, "url").endsWith("/pages/p_" + pageIndex + "/")) {
				return source.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray filter(JsonArray rows, String f) {
		if (f == null || f.isEmpty()) {
			return rows;
		}
		JsonArray kept = new JsonArray();
		for (JsonElement row : rows) {
			boolean matches = true;
			for (String term : f.split(",")) {
				String[] fieldAndValue = term.split("=", 2);
				String field = row.getAsJsonObject().has(fieldAndValue[0]) ? fieldAndValue[0] : fieldAndValue[0] + "_id";
				matches &= row.getAsJsonObject().has(field) && fieldAndValue.length == 2 && text(row, field).equals(fieldAndValue[1]);
			}
			if (matches) {
				kept.add(row);
			}
		}
		return kept;
	}

	private static JsonArray keep(JsonArray rows, String key, Set<String> values) {
		JsonArray kept = new JsonArray();
		for (JsonElement row : rows) {
			if (values.contains(text(row, key))) {
				kept.add(row);
			}
		}
		return kept;
	}

	private static Set<String> values(JsonArray rows, String key) {
		Set<String> values = new LinkedHashSet<String>();
		for (JsonElement row : rows) {
			values.add(text(row, key));
		}
		return values;
	}

	private static String text(JsonElement row, String key) {
		return row.getAsJsonObject().get(key).getAsString();
	}

	private static JsonArray array(JsonElement row) {
		JsonArray array = new JsonArray();
		array.add(row);
		return array;
	}

	private static JsonObject allData(JsonArray rows) {
		JsonObject object = new JsonObject();
		object.add("all_data", rows);
		return object;
	}

	/* ---------------- encoding ---------------- */

	private static Matcher match(String pattern, String path) {
		Matcher matcher = Pattern.compile(pattern).matcher(path);
		return matcher.matches() ? matcher : null;
	}

	/** the raw value of a query parameter, which may itself hold "=" (f=id=101) */
	private static String param(String query, String name) {
		for (String part : query.split("&")) {
			if (part.startsWith(name + "=")) {
				return part.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static byte[] bytes(JsonElement json) {
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** the files of data/html/{folder}, with the folder as the top of every entry */
	private static Map<String, byte[]> folderFiles(File root, String folder) throws IOException {
		if (!new File(root, folder).isDirectory()) {
			return null;
		}
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		try (Stream<Path> paths = Files.walk(new File(root, folder).toPath())) {
			for (Path path : paths.sorted().collect(Collectors.toList())) {
				String name = root.toPath().relativize(path).toString().replace(File.separatorChar, '/');
				files.put(Files.isDirectory(path) ? name + "/" : name, Files.isDirectory(path) ? null : Files.readAllBytes(path));
			}
		}
		return files;
	}

	/** a zip of the named files; a null content makes a directory entry */
	private static byte[] zip(Map<String, byte[]> files) throws IOException {
		if (files == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(file.getKey()));
				if (file.getValue() != null) {
					zip.write(file.getValue());
				}
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}
}
