import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

// ExhibitAPI と ItemToUpAPI を，テスト内で受けた要求を記録するだけのサーバに向けて動かす
class BackendJobsTest {

	private static final String TITLE = "テスト商品";
	private static final String[] SETTINGS = {"説明文です", "7", "2", "1", "5", "13", "3"};

	private HttpServer server;
	private final List<String> paths = new ArrayList<>();
	private final List<byte[]> bodies = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>();
	private String answer = "{\"result\":\"OK\",\"data\":{\"id\":\"m12345\",\"status\":\"on_sale\"}}";
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@TempDir
	Path dir;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			paths.add(exchange.getRequestURI().toString());
			bodies.add(exchange.getRequestBody().readAllBytes());
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(codes.isEmpty() ? 200 : codes.remove(0), bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("api.url", "http://localhost:" + server.getAddress().getPort());
		System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void stop() {
		System.setOut(stdout);
		server.stop(0);
	}

	private static String latin1(byte[] bytes) {
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private String[] exhibit_args(int photos) throws Exception {
		List<String> args = new ArrayList<>(List.of("g_token", "a_token", "r_token"));
		for (int i = 1; i <= photos; i++) {
			byte[] bytes = new byte[300 + i];
			for (int j = 0; j < bytes.length; j++) {
				bytes[j] = (byte) (j * 7 + i);
			}
			args.add(Files.write(dir.resolve("p" + i + ".jpg"), bytes).toString());
		}
		args.add(TITLE);
		args.addAll(List.of(SETTINGS));
		args.add("1200");
		return args.toArray(new String[0]);
	}

	@ParameterizedTest
	@ValueSource(ints = {1, 2, 3, 4})
	void lists_an_item_with_its_photos(int photos) throws Exception {
		ExhibitAPI.main(exhibit_args(photos));

		assertEquals(List.of("/sellers/sell?_global_access_token=g_token"), paths);
		String body = latin1(bodies.get(0));
		String[][] fields = {{"name", latin1(TITLE.getBytes(StandardCharsets.UTF_8))}, {"description", latin1(SETTINGS[0].getBytes(StandardCharsets.UTF_8))},
			{"category_id", "7"}, {"item_condition", "2"}, {"shipping_payer", "1"}, {"shipping_method", "5"}, {"shipping_from_area", "13"},
			{"shipping_duration", "3"}, {"price", "1200"}, {"sales_fee", "120"}, {"_ignore_warning", "true"}};
		for (String[] field : fields) {
			assertTrue(body.contains("name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n"), field[0]);
		}
		assertTrue(body.matches("(?s).*name=\"exhibit_token\"\r\n\r\n[a-zA-Z0-9]{10,39}\r\n.*"));
		for (int i = 1; i <= photos; i++) {
			byte[] bytes = Files.readAllBytes(dir.resolve("p" + i + ".jpg"));
			String type = i == 1 ? "\r\nContent-Type: image/jpeg" : "";
			assertTrue(body.contains("name=\"photo_" + i + "\";filename=\"p" + i + ".jpg\"" + type + "\r\n\r\n" + latin1(bytes) + "\r\n--"), "photo_" + i);
		}
		assertEquals(body.indexOf("name=\"photo_1\""), body.lastIndexOf("name=\"photo_1\""));
		assertEquals("m12345", output.toString(StandardCharsets.UTF_8));
	}

	@Test
	void an_answer_without_an_id_is_reported() throws Exception {
		answer = "{\"result\":\"OK\",\"data\":{}}";
		ExhibitAPI.main(exhibit_args(1));
		assertEquals("商品IDを取得できませんでした．", output.toString(StandardCharsets.UTF_8));
	}

	@Test
	void a_failed_listing_is_reported() throws Exception {
		String[] args = exhibit_args(1);
		codes.add(500);
		assertThrows(IllegalStateException.class, () -> ExhibitAPI.main(args));
		Files.delete(dir.resolve("p1.jpg"));
		assertThrows(IllegalStateException.class, () -> ExhibitAPI.main(args));
		assertEquals(1, paths.size());
		assertEquals("", output.toString(StandardCharsets.UTF_8));
	}

	@Test
	void a_wrong_argument_count_is_refused() throws Exception {
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dsun.stdout.encoding=UTF-8",
			"-cp", System.getProperty("java.class.path"), "ExhibitAPI", "a", "b").redirectErrorStream(true).start();
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals("APIエラー：引数の数を確認してください（args.length = 2）", new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
	}

	private static String[] bump_args(String price) {
		return new String[] {"g_token", "a_token", "r_token", "m777", TITLE, SETTINGS[0], SETTINGS[1], SETTINGS[2], SETTINGS[3],
			SETTINGS[4], SETTINGS[5], SETTINGS[6], price};
	}

	@ParameterizedTest
	@CsvSource({"1000, 500, 50, 100", "500, 300, 30, 50"})
	void bumps_an_item_by_a_temporary_price(String price, String tmp_price, String tmp_fee, String fee) {
		ItemToUpAPI.main(bump_args(price));

		assertEquals(List.of("/items/edit?_global_access_token=g_token", "/items/edit?_global_access_token=g_token"), paths);
		String[][] expected = {{tmp_price, tmp_fee}, {price, fee}};
		for (int i = 0; i < 2; i++) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(bodies.get(i), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			assertEquals(expected[i][0], form.get("price"));
			assertEquals(expected[i][1], form.get("sales_fee"));
			assertEquals("m777", form.get("id"));
			assertEquals(TITLE, form.get("name"));
			assertTrue(form.get("exhibit_token").matches("[a-zA-Z0-9]{16}"), form.get("exhibit_token"));
		}
		assertEquals("\n200\n\n200\n", output.toString(StandardCharsets.UTF_8).replace("\r", ""));
	}

	// 一時的な価格への変更が失敗しても価格を戻し，どちらの失敗も呼び出し元に伝わる
	@ParameterizedTest
	@CsvSource({"500, 200", "200, 500"})
	void a_failed_price_edit_is_reported_and_the_price_restored(int first, int second) {
		codes.addAll(List.of(first, second));
		assertThrows(IllegalStateException.class, () -> ItemToUpAPI.main(bump_args("1000")));
		assertEquals(2, bodies.size());
		assertTrue(new String(bodies.get(1), StandardCharsets.UTF_8).contains("&price=1000&"));
	}
}
