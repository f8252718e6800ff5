/*
 * Stand-in for the internship web service (the app's //api.example) and Google's geocoder
 * (maps.google.com), which can't be reached here: a small server that computes every answer from
 * the request and data.txt. Run it from its source with the JDK alone:
 *     java StagemarktService.java data.txt [port]
 * The hosts file beside it points both names at this machine.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StagemarktService {

	record Place(String name, double lat, double lon, String street, String number, String letter, String zipCode) {}

	record Company(String code, String name, String street, String zipCode, String city, double lat, double lon,
			String phone, String email, String website, String contact, String contactPhone, String contactEmail) {}

	record Internship(String id, Company company, String crebo, String name, String pathway, int places, int students) {}

	static final List<Place> places = new ArrayList<>();
	static final Map<String, String> educations = new HashMap<>();
	static final Map<String, Company> companies = new HashMap<>();
	static final List<Internship> internships = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "place" -> places.add(new Place(f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]), f[4], f[5], f[6], f[7]));
				case "education" -> educations.put(f[1], f[2]);
				case "company" -> companies.put(f[1], new Company(f[1], f[2], f[3], f[4], f[5], Double.parseDouble(f[6]),
						Double.parseDouble(f[7]), f[8], f[9], f[10], f[11], f[12], f[13]));
				case "internship" -> internships.add(new Internship(f[1], companies.get(f[2]), f[3], f[4], f[5],
						Integer.parseInt(f[6]), Integer.parseInt(f[7])));
				default -> { }
			}
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StagemarktService::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String body = switch (exchange.getRequestURI().getPath()) {
			case "/api/educations" -> array(educations.entrySet().stream()
					.filter(e -> contains(e.getValue(), q.get("keyword"))).sorted(Map.Entry.comparingByValue())
					.map(e -> object("Description", text(e.getValue()))));
			case "/api/crebonumbers" -> object("CreboNumbers", array(educations.entrySet().stream()
					.filter(e -> contains(e.getKey() + " " + e.getValue(), q.get("keyword"))).sorted(Map.Entry.comparingByKey())
					.map(e -> object("CreboNumber", text(e.getKey()), "Description", text(e.getValue())))));
			case "/api/locations" -> object("Locations", array(places.stream()
					.filter(p -> contains(p.name(), q.get("keyword"))).map(p -> object("Name", text(p.name())))));
			case "/api/addresses" -> addresses(q);
			case "/api/internships" -> q.containsKey("internshipID2") ? details(q) : search(q);
			case "/maps/api/geocode/json" -> geocode(q);
			default -> null;
		};
		byte[] bytes = (body == null ? "Niet gevonden" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The addresses at the centres of the places, nearest to the given point first. */
	static String addresses(Map<String, String> q) {
		double lat = number(q.get("latitude")), lon = number(q.get("longitude"));
		return object("Addresses", array(places.stream()
				.sorted(Comparator.comparingDouble(p -> distance(lat, lon, p.lat(), p.lon())))
				.map(p -> object("City", text(p.name()), "Country", text("Nederland"), "HouseLetter", text(p.letter()),
						"Housenumber", text(p.number()), "Street", text(p.street()), "ZipCode", text(p.zipCode())))));
	}

	/** Internships that meet every criterion given, nearest to the given point first, one page. */
	static String search(Map<String, String> q) {
		double lat = number(q.get("latitude")), lon = number(q.get("longitude"));
		int pageSize = (int) number(q.getOrDefault("pageSize", "25"));
		int page = Math.max(1, (int) number(q.getOrDefault("page", "1")));
		Predicate<Internship> match = i -> (contains(i.name(), q.get("keyword")) || contains(educations.get(i.crebo()), q.get("keyword")))
				&& contains(i.company().city(), q.get("location"))
				&& contains(i.company().name(), q.get("companyName"))
				&& (empty(q.get("creboNumber")) || i.crebo().equals(q.get("creboNumber")))
				&& (empty(q.get("pathWay")) || i.pathway().equalsIgnoreCase(q.get("pathWay")));
		return object("Results", array(internships.stream().filter(match)
				.sorted(Comparator.comparingDouble(i -> distance(lat, lon, i.company().lat(), i.company().lon())))
				.skip((long) (page - 1) * pageSize).limit(pageSize)
				.map(i -> object("ID", text(i.id()), "Name", text(i.name()), "AccreditationCreboNumber", text(i.crebo()),
						"Pathway", text(i.pathway()), "NumberOfPlaces", String.valueOf(i.places()),
						"NumberOfRegisteredStudents", String.valueOf(i.students()),
						"Company", object("Name", text(i.company().name()), "AccreditationCode", text(i.company().code()),
								"VisitAddress", object("City", text(i.company().city()), "Location", object("Distance",
										String.format(Locale.ROOT, "%.1f", distance(lat, lon, i.company().lat(), i.company().lon())))))))));
	}

	/** One internship with its company and the educations that company trains for; null if unknown. */
	static String details(Map<String, String> q) {
		Internship found = internships.stream()
				.filter(i -> i.id().equals(q.get("internshipID2")) && i.company().code().equals(q.get("accreditationCode2")))
				.findFirst().orElse(null);
		if (found == null)
			return null;
		Company c = found.company();
		Set<String> crebos = internships.stream().filter(i -> i.company() == c).map(Internship::crebo)
				.collect(Collectors.toCollection(LinkedHashSet::new));
		return object("Details", object("Name", text(found.name()),
				"Company", object("Name", text(c.name()), "PhoneNumber", text(c.phone()), "Email", text(c.email()),
						"Website", text(c.website()),
						"VisitAddress", object("Street", text(c.street()), "ZipCode", text(c.zipCode()), "City", text(c.city())),
						"Contact", object("Name", text(c.contact()), "PhoneNumber", text(c.contactPhone()), "Email", text(c.contactEmail()))),
				"Educations", array(crebos.stream().map(crebo -> object("CreboNumber", text(crebo), "Description", text(educations.get(crebo)))))));
	}

	/** The position of the company at "street, city"; no results when none is there. */
	static String geocode(Map<String, String> q) {
		// Google's geocoder returns a status field such as OK or ZERO_RESULTS beside results and
		// resolves any address. This stub sends no status and answers only for a company whose
		// street and city match the text before and after the last comma exactly, apart from case.
		String address = q.getOrDefault("address", "");
		int comma = address.lastIndexOf(',');
		String street = comma < 0 ? address : address.substring(0, comma).trim();
		String city = comma < 0 ? "" : address.substring(comma + 1).trim();
		return object("results", array(companies.values().stream()
				.filter(c -> c.street().equalsIgnoreCase(street) && c.city().equalsIgnoreCase(city))
				.map(c -> object("geometry", object("location", object("lat", String.valueOf(c.lat()), "lng", String.valueOf(c.lon())))))));
	}

	/** Kilometres between two points over the earth's surface. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return q;
	}

	static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	/** True when no criterion is given, or the value holds it anywhere, ignoring case. */
	static boolean contains(String value, String criterion) {
		return empty(criterion) || (value != null && value.toLowerCase().contains(criterion.toLowerCase()));
	}

	static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A JSON string, or null for an empty field. */
	static String text(String value) {
		if (empty(value))
			return "null";
		StringBuilder out = new StringBuilder("\"");
		for (char ch : value.toCharArray())
			out.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < ' ' ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		return out.append('"').toString();
	}

	/** A JSON object of names and values that are JSON already. */
	static String object(String... namesAndValues) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < namesAndValues.length; i += 2)
			out.append(i == 0 ? "" : ",").append(text(namesAndValues[i])).append(':').append(namesAndValues[i + 1]);
		return out.append('}').toString();
	}

	static String array(Stream<String> values) {
		return values.collect(Collectors.joining(",", "[", "]"));
	}
}
