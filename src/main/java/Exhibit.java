/*
 * Lists one item for sale by sending a multipart/form-data POST built from an Item, its user's
 * tokens and one to four local JPEG files. Each constructor first generates a random boundary and
 * a random listing token. It then builds the endpoint URL from the base URL and the user's global
 * access token, and calls the sendData overload that matches its photo count, so constructing an
 * instance performs the upload. Each sendData sets the headers, writes the text fields as one
 * UTF-8 block, streams each photo in chunks of at most 1 MiB and ends the body with the closing
 * delimiter. On HTTP 200 it pulls the listing id out of the JSON text with a regex and stores it
 * back on the Item. Every failure reaches the caller as an IllegalStateException wrapping the
 * cause.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance is used once: the constructor fills both fields and uses them in a single request,
 * and nothing else reads them afterwards.
 */
public class Exhibit {
	
	/**
	 * Random alphanumeric string of 10 to 39 characters, made once per instance by
	 * set_exhibit_token and sent as the exhibit_token form field, so it must be set before
	 * sendData runs.
	 */
	private String exhibit_token;
	/**
	 * Separates the multipart parts; it appears both in the Content-Type header and in every
	 * delimiter in the body, and the two match because it is set once, before sendData builds
	 * either.
	 */
	private String boundary;
	
	/**
	 * The two setters must run before sendData because sendData reads both fields. A failed upload
	 * makes the constructor throw IllegalStateException, so no instance is returned.
	 */
	Exhibit(Item item, String filename1){
		
		set_exhibit_token();
		set_boundary();
		
		// For a base URL B and a global token abc this gives
		// B/sellers/sell?_global_access_token=abc; the token is appended as is, with no URL
		// encoding.
		String api = get_api_url() + "/sellers/sell?_global_access_token=" + item.getUser().get_global_access_token();
		
		sendData(item, api, filename1);
	}

	/**
	 * Same sequence as the one-photo constructor, but it hands two photo paths to the matching
	 * sendData, which sends them as photo_1 then photo_2.
	 */
	Exhibit(Item item, String filename1, String filename2){
		
		set_exhibit_token();
		set_boundary();
		
		String api = get_api_url() + "/sellers/sell?_global_access_token=" + item.getUser().get_global_access_token();
		
		sendData(item, api, filename1, filename2);
	}
	
	/**
	 * Three-photo variant; the paths become photo_1, photo_2 and photo_3 in the order given.
	 */
	Exhibit(Item item, String filename1, String filename2, String filename3){
		
		set_exhibit_token();
		set_boundary();
		
		String api = get_api_url() + "/sellers/sell?_global_access_token=" + item.getUser().get_global_access_token();
		
		sendData(item, api, filename1,filename2,filename3);
	}
	
	/**
	 * Four-photo variant; the paths become photo_1 to photo_4 in the order given.
	 */
	Exhibit(Item item, String filename1, String filename2, String filename3, String filename4){
		
		set_exhibit_token();
		set_boundary();
		
		String api = get_api_url() + "/sellers/sell?_global_access_token=" + item.getUser().get_global_access_token();
		
		sendData(item, api, filename1,filename2,filename3,filename4);
	}
	
	/**
	 * Sends the text fields, a fixed color_id and photo_1. Checked exceptions are caught by the
	 * outer handler, including the FileNotFoundException rethrown by the inner one, so a caller
	 * only ever sees IllegalStateException, even for a non-200 response.
	 */
	void sendData(Item item, String api, String filename1) {
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		
		// Multipart headers and delimiters are CRLF-terminated; a part starts with "--" plus the
		// boundary, and the body ends with "--" plus the boundary plus "--".
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// Upper limit of 1048576 bytes for the read buffer, so a large photo is copied in slices
		// rather than read into memory whole.
		int maxBufferSize = 1024 * 1024;
		
			try {
				URL url = new URL(api);
				
				//POST送信開始
				connection = (HttpURLConnection) url.openConnection();
		        // setDoOutput(true) must be set before getOutputStream is called, otherwise the
		        // connection cannot carry a request body.
		        connection.setDoInput(true);
		        connection.setDoOutput(true);
		        connection.setUseCaches(false);
		        connection.setRequestMethod("POST");
		        
		        //メタデータ
		        connection.setRequestProperty("HOST","api.mercari.jp");
		        connection.setRequestProperty("Accept","application/json");
		        // The access token goes in this header after a leading space, while the global
		        // token travels in the query string; both come from item.getUser().
		        connection.setRequestProperty("Authorization", " " + item.getUser().get_access_token());
		        connection.setRequestProperty("Accept-Language","ja-jp");
		        // The boundary named here must be the same one written into the body, or the
		        // server cannot split the parts.
		        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
		        connection.setRequestProperty("User-Agent", " Mercari_r/17004 (iOS 11.4.1; ja-JP; iPhone10,3)");
		        connection.setRequestProperty("Connection", "close");
		        connection.setRequestProperty("X-APP-VERSION","17004");
		        connection.setRequestProperty("X-PLATFORM","ios");
		        connection.setRequestProperty("X-MCC", " YOUR_X_MCC_VALUE");
		        
		        // All text parts and photo_1's headers collect here so they are encoded to UTF-8
		        // in a single write, which keeps multibyte characters in names and descriptions
		        // intact.
		        StringBuilder builder = new StringBuilder();
		        
		        //アイテムの値段
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        // Every text part follows one pattern: delimiter line, Content-Disposition line,
		        // blank line, value, CRLF. For example, price 1200 becomes --B CRLF, the header
		        // line, CRLF CRLF, 1200, CRLF.
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"price\"" + "" + lineEnd);
				builder.append(lineEnd);
				// StringBuilder.append writes the text null for a null reference, so a missing
				// value is sent as that word rather than left out.
				builder.append(item.getPrice());
				builder.append(lineEnd);
				
				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//発送元の地域
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_from_area\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_from_area());
				builder.append(lineEnd);

				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        // item_condition is appended a second time with the same value, so the form
		        // carries two parts with that name.
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//売上金
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"sales_fee\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getSales_fee());
				builder.append(lineEnd);
				
				//誰が送料を払うか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_payer\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_payer());
				builder.append(lineEnd);

				//出品用トークン
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"exhibit_token\"" + "" + lineEnd);
				builder.append(lineEnd);
				// This instance's random token, made in the constructor.
				builder.append(this.exhibit_token);
				builder.append(lineEnd);
				
				//商品説明文
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"description\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getDescription());
				builder.append(lineEnd);
				
				//配送方法
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_method\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_method());
				builder.append(lineEnd);
				
				//警告を無視するかどうか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"_ignore_warning\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.get_ignore_warning());
				builder.append(lineEnd);
				
				//出荷までにかかる時間
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_duration\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_duration());
				builder.append(lineEnd);
				
				//カテゴリーID
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"category_id\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getCategory_id());
				builder.append(lineEnd);
				
				//商品名
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"name\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getName());
				builder.append(lineEnd);

				//色ID
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"color_id\"" + "" + lineEnd);
				builder.append(lineEnd);
				// color_id is the constant 2,1 whatever the item is, and only this one-photo
				// overload sends it.
				builder.append("2,1");
				builder.append(lineEnd);
				
				// 写真1
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        
		        //photo_1
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"photo_1\";filename=\""+getOnlyFilename(filename1)+"\""+lineEnd+
		        "Content-Type: image/jpeg"
		        );
				// Ends the Content-Type line of photo_1's part header; the next CRLF gives the
				// blank line that must separate headers from file bytes.
				builder.append(lineEnd);
				
				// 写真1のファイル本体の前の空行
				builder.append(lineEnd);
		    	
		    	try {
					// The first photo is opened before the connection's output stream is
					// requested, so a missing first file stops the method before any body bytes
					// are written.
					File file = new File(filename1);
					FileInputStream fileInputStream = new FileInputStream(file);
					// Chunked streaming has to be chosen before getOutputStream; a chunk length of
					// 0 lets the JDK handler use its default size, and the total body length need
					// not be known up front.
					StringBuilder lastbuilder = new StringBuilder();
					// The leading CRLF ends the last file's data, and the trailing "--" marks the
					// final delimiter; it is written only after the last photo.
					lastbuilder.append(lineEnd + twoHyphens + this.boundary + twoHyphens + lineEnd);
					// チャンクごとにストリームを送ることにする
					connection.setChunkedStreamingMode(0);
					//サーバーへデータ書き込み開始
					outputStream = new DataOutputStream(connection.getOutputStream());
					
					//フォームデータを書き込む
					outputStream.write(builder.toString().getBytes("UTF-8"));
					
					//ファイルデータの書き込み
					int bytesAvailable = fileInputStream.available();
					// Example with a 2.5 MB file: the first two slices are 1048576 bytes each, the
					// third is the roughly 0.5 MB left, and available() then reports 0.
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
		        	
					// The loop ends when read returns -1 at end of file, or 0 once bufferSize has
					// dropped to 0 because available() reported nothing left; an empty file writes
					// no bytes.
					for (int bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = fileInputStream.read(buffer, 0, bufferSize)) {
						outputStream.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
					}
					// writeBytes emits the low byte of each char, which keeps this all-ASCII
					// delimiter unchanged.
					outputStream.writeBytes(lastbuilder.toString());
					outputStream.flush();
					// Closing the stream ends the chunked body, and getResponseCode afterwards
					// sends the request and reads the status.
					outputStream.close();
					// Holds either the response text or a failure message that the IOException
					// below carries.
					String result = "";
					
					// サーバーからのレスポンスを受け取る
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// The body is read as UTF-8 line by line with "\n" added back, so the
						// regex gets one string to search.
						BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
						String line = null;
						while ((line = br.readLine()) != null) {
						result += line + "\n";
						}
						// Returns either the captured id or a fixed fallback message, never null,
						// so after a 200 the null check below does not throw.
						String mercari_id = read_mercari_id_from_response(result);
						System.out.print(mercari_id);
						item.setMercari_id(mercari_id);
					} else {
						// Only status 200 counts as success; any other code, 201 included, leaves
						// the Item's id untouched and records a fixed failure message.
						result = "出品できませんでした．"; 
					}
					// Streamとconnectionを切断
		    		try {
						// Closing sits in its own try so a failure here is only printed and the id
						// check below still runs.
						fileInputStream.close();
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The id is still null only when the status was not 200 and the Item had no id
					// before; the IOException is then wrapped by the outer catch.
					if (item.getMercari_id() == null) {
						throw new IOException(result);
					}
				} catch (FileNotFoundException e) {
					// Rethrown so it reaches the outer catch and leaves as IllegalStateException,
					// like every other failure.
					throw e;
				}
			} catch (Exception e) {
				// Wrapping every exception lets sendData, and so the constructors, declare no
				// checked exceptions.
				throw new IllegalStateException(e);
				
			}
		}
	
	

	/**
	 * Same text fields as the one-photo overload except color_id, then photo_1 and photo_2 in that
	 * order, closed by one final delimiter.
	 */
	void sendData(Item item, String api, String filename1, String filename2) {
	
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		int maxBufferSize = 1024 * 1024;
		
			try {
				URL url = new URL(api);
				
				//POST送信開始
				connection = (HttpURLConnection) url.openConnection();
		        connection.setDoInput(true);
		        connection.setDoOutput(true);
		        connection.setUseCaches(false);
		        connection.setRequestMethod("POST");
		        
		        //メタデータ
		        connection.setRequestProperty("HOST","api.mercari.jp");
		        connection.setRequestProperty("Accept","application/json");
		        connection.setRequestProperty("Authorization", " " + item.getUser().get_access_token());
		        connection.setRequestProperty("Accept-Language","ja-jp");
		        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
		        connection.setRequestProperty("User-Agent", " Mercari_r/17004 (iOS 11.4.1; ja-JP; iPhone10,3)");
		        connection.setRequestProperty("Connection", "close");
		        connection.setRequestProperty("X-APP-VERSION","17004");
		        connection.setRequestProperty("X-PLATFORM","ios");
		        connection.setRequestProperty("X-MCC", " YOUR_X_MCC_VALUE");
		        // APP->18005
		        connection.setRequestProperty("X-APP-VERSION","18005");
		        // The JDK's HTTP handler ignores restricted headers such as Host and
		        // Content-Length unless sun.net.http.allowRestrictedHeaders is true; in chunked
		        // mode the chunks themselves mark the body's length.
		        connection.setRequestProperty("Content-Length","44421");
		        connection.setRequestProperty("X-PLATFORM","ios");
		        
		        
		        StringBuilder builder = new StringBuilder();
		        
		        //アイテムの値段
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"price\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getPrice());
				builder.append(lineEnd);
				
				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//発送元の地域
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_from_area\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_from_area());
				builder.append(lineEnd);

				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//売上金
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"sales_fee\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getSales_fee());
				builder.append(lineEnd);
				
				//誰が送料を払うか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_payer\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_payer());
				builder.append(lineEnd);

				//出品用トークン
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"exhibit_token\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(this.exhibit_token);
				builder.append(lineEnd);
				
				//商品説明文
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"description\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getDescription());
				builder.append(lineEnd);
				
				//配送方法
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_method\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_method());
				builder.append(lineEnd);
				
				//警告を無視するかどうか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"_ignore_warning\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.get_ignore_warning());
				builder.append(lineEnd);
				
				//出荷までにかかる時間
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_duration\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_duration());
				builder.append(lineEnd);
				
				//カテゴリーID
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"category_id\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getCategory_id());
				builder.append(lineEnd);
				
				//商品名
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"name\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getName());
				builder.append(lineEnd);

				
				// 写真1
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        
		        //photo_1
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"photo_1\";filename=\""+getOnlyFilename(filename1)+"\""+lineEnd+
		        "Content-Type: image/jpeg"
		        );
				builder.append(lineEnd);
				
				// 写真1のファイル本体の前の空行
				builder.append(lineEnd);
		        
				// Opening the first photo here still happens before any body bytes are written.
				try {
					File file = new File(filename1);
					FileInputStream fileInputStream = new FileInputStream(file);
					StringBuilder lastbuilder = new StringBuilder();
					lastbuilder.append(lineEnd + twoHyphens + this.boundary + twoHyphens + lineEnd);
					// チャンクごとにストリームを送ることにする
					connection.setChunkedStreamingMode(0);
					//サーバーへデータ書き込み開始
					outputStream = new DataOutputStream(connection.getOutputStream());
		        	
					//フォームデータを書き込む
					outputStream.write(builder.toString().getBytes("UTF-8"));
		        	
					//ファイルデータの書き込み
					int bytesAvailable = fileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
		        	
					// Same slicing loop as in the one-photo overload: up to 1048576 bytes per pass
					// until read returns 0 or -1.
					for (int bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = fileInputStream.read(buffer, 0, bufferSize)) {
						outputStream.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
					}
		    	
					// photo_2's part header starts with CRLF because photo_1's bytes end without
					// one; unlike photo_1 it has no Content-Type line.
					StringBuilder builder2 = new StringBuilder();
					//写真2=================================================================
					builder2.append(lineEnd + twoHyphens + boundary + lineEnd);
					// getOnlyFilename keeps only the last path segment, so a local directory never
					// appears in the part header.
					builder2.append("" + 
					"Content-Disposition: form-data;"+" " + "name=\"photo_2\";filename=\""+getOnlyFilename(filename2)+"\""+lineEnd);
					// Blank line that separates photo_2's headers from its bytes.
					builder2.append(lineEnd);
		        	
		        	
					// This file is opened only after photo_1 has been streamed, so a missing
					// second file throws with the request body partly written.
					File file2= new File(filename2);
					FileInputStream fileInputStream2 = new FileInputStream(file2);
					// Wraps the same connection's output again, so these bytes follow photo_1 in
					// the one request body.
					outputStream = new DataOutputStream(connection.getOutputStream());
					// Unlike the UTF-8 block, writeBytes sends each char's low byte, so only ASCII
					// file names go out unchanged.
					outputStream.writeBytes(builder2.toString());
					int bytesAvailable2 = fileInputStream2.available();
					int bufferSize2 = Math.min(bytesAvailable2, maxBufferSize);
					byte[] buffer2 = new byte[bufferSize2];
		        	
		        	
					// Same slicing loop for the second file, with its own buffer sized from its
					// own available() count.
					for (int bytesRead2 = fileInputStream2.read(buffer2, 0, bufferSize2); bytesRead2 > 0; bytesRead2 = fileInputStream2.read(buffer2, 0, bufferSize2)) {
						outputStream.write(buffer2, 0, bufferSize2);
							bytesAvailable2 = fileInputStream2.available();
							bufferSize2 = Math.min(bytesAvailable2, maxBufferSize);
						}
					// One final delimiter closes the whole body after the last photo; photo_1's
					// part got no closing delimiter of its own.
					outputStream.writeBytes(lastbuilder.toString());
					outputStream.flush();
					outputStream.close();

					// Filled with the response text on 200, or with the fixed failure message
					// otherwise.
					String result = "";
					
					// サーバーからのレスポンスを受け取る
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
						String line = null;
						while ((line = br.readLine()) != null) {
							result += line + "\n";
						}
						// A 200 always leaves a non-null value on the Item: the captured id, or
						// the fallback message when the regex finds none.
						String mercari_id = read_mercari_id_from_response(result);
						System.out.print(mercari_id);
						item.setMercari_id(mercari_id);
					} else {
						result = "出品できませんでした．"; 
					}

					// Streamとconnectionを切断
		    		try {
						fileInputStream.close();
						// Both photo streams close on this path, after the response has been read.
						fileInputStream2.close();
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Throws only if no id was stored, which means the status was not 200 and the
					// Item had none before.
					if (item.getMercari_id() == null) {
						throw new IOException(result);
					}
				} catch (FileNotFoundException e) {
					throw e;
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

	/**
	 * Extends the two-photo flow with a photo_3 part; the header set matches the one-photo
	 * overload, with X-APP-VERSION 17004 and no Content-Length.
	 */
	void sendData(Item item, String api, String filename1, String filename2, String filename3) {
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		int maxBufferSize = 1024 * 1024;
		
			try {
				URL url = new URL(api);
				
				//POST送信開始
				connection = (HttpURLConnection) url.openConnection();
		        connection.setDoInput(true);
		        connection.setDoOutput(true);
		        connection.setUseCaches(false);
		        connection.setRequestMethod("POST");
		        
		        //メタデータ
		        connection.setRequestProperty("HOST","api.mercari.jp");
		        connection.setRequestProperty("Accept","application/json");
		        connection.setRequestProperty("Authorization", " " + item.getUser().get_access_token());
		        connection.setRequestProperty("Accept-Language","ja-jp");
		        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
		        connection.setRequestProperty("User-Agent", " Mercari_r/17004 (iOS 11.4.1; ja-JP; iPhone10,3)");
		        connection.setRequestProperty("Connection", "close");
		        // Only one X-APP-VERSION value is set here, so 17004 is what this overload sends.
		        connection.setRequestProperty("X-APP-VERSION","17004");
		        connection.setRequestProperty("X-PLATFORM","ios");
		        connection.setRequestProperty("X-MCC", " YOUR_X_MCC_VALUE");
		        
		        StringBuilder builder = new StringBuilder();
		        
		        //アイテムの値段
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"price\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getPrice());
				builder.append(lineEnd);
				
				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//発送元の地域
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_from_area\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_from_area());
				builder.append(lineEnd);

				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//売上金
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"sales_fee\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getSales_fee());
				builder.append(lineEnd);
				
				//誰が送料を払うか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_payer\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_payer());
				builder.append(lineEnd);

				//出品用トークン
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"exhibit_token\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(this.exhibit_token);
				builder.append(lineEnd);
				
				//商品説明文
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"description\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getDescription());
				builder.append(lineEnd);
				
				//配送方法
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_method\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_method());
				builder.append(lineEnd);
				
				//警告を無視するかどうか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"_ignore_warning\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.get_ignore_warning());
				builder.append(lineEnd);
				
				//出荷までにかかる時間
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_duration\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_duration());
				builder.append(lineEnd);
				
				//カテゴリーID
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"category_id\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getCategory_id());
				builder.append(lineEnd);
				
				//商品名
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"name\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getName());
				builder.append(lineEnd);

				
				// 写真1
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        
		        //photo_1
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"photo_1\";filename=\""+getOnlyFilename(filename1)+"\""+lineEnd+
		        "Content-Type: image/jpeg"
		        );
				builder.append(lineEnd);
				
				// 写真1のファイル本体の前の空行
				builder.append(lineEnd);
		        
				try {
					File file = new File(filename1);
					FileInputStream fileInputStream = new FileInputStream(file);
					StringBuilder lastbuilder = new StringBuilder();
					lastbuilder.append(lineEnd + twoHyphens + this.boundary + twoHyphens + lineEnd);
					// チャンクごとにストリームを送ることにする
					connection.setChunkedStreamingMode(0);
					//サーバーへデータ書き込み開始
					outputStream = new DataOutputStream(connection.getOutputStream());
					
					//フォームデータを書き込む
					outputStream.write(builder.toString().getBytes("UTF-8"));
		        	
					//ファイルデータの書き込み
					int bytesAvailable = fileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
		        	
					for (int bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = fileInputStream.read(buffer, 0, bufferSize)) {
						outputStream.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
					}

					// photo_2 is framed as in the two-photo overload: leading CRLF, delimiter,
					// Content-Disposition with the bare file name, blank line.
					StringBuilder builder2 = new StringBuilder();
					//写真2=================================================================
					builder2.append(lineEnd + twoHyphens + boundary + lineEnd);
					builder2.append("" + 
					"Content-Disposition: form-data;"+" " + "name=\"photo_2\";filename=\""+getOnlyFilename(filename2)+"\""+lineEnd);
					builder2.append(lineEnd);
		        	
		        	
					File file2= new File(filename2);
					FileInputStream fileInputStream2 = new FileInputStream(file2);
					outputStream = new DataOutputStream(connection.getOutputStream());
					outputStream.writeBytes(builder2.toString());
					int bytesAvailable2 = fileInputStream2.available();
					int bufferSize2 = Math.min(bytesAvailable2, maxBufferSize);
					byte[] buffer2 = new byte[bufferSize2];
		        	
		        	
					for (int bytesRead2 = fileInputStream2.read(buffer2, 0, bufferSize2); bytesRead2 > 0; bytesRead2 = fileInputStream2.read(buffer2, 0, bufferSize2)) {
						outputStream.write(buffer2, 0, bufferSize2);
						bytesAvailable2 = fileInputStream2.available();
						bufferSize2 = Math.min(bytesAvailable2, maxBufferSize);
					}
					
					
					// The third part follows the same framing, its leading CRLF ending photo_2's
					// bytes.
					StringBuilder builder3 = new StringBuilder();
					//写真3
					builder3.append(lineEnd + twoHyphens + boundary + lineEnd);
					builder3.append("" + 
					"Content-Disposition: form-data;"+" " + "name=\"photo_3\";filename=\""+getOnlyFilename(filename3)+"\""+lineEnd);
					builder3.append(lineEnd);
		        	
		        	
					// Opened only after two photos are in the body, so a missing third file throws
					// mid-request.
					File file3= new File(filename3);
					FileInputStream fileInputStream3 = new FileInputStream(file3);
					// Again wraps the connection's output, so photo_3 follows photo_2 in the same
					// body.
					outputStream = new DataOutputStream(connection.getOutputStream());
					outputStream.writeBytes(builder3.toString());
					int bytesAvailable3 = fileInputStream3.available();
					int bufferSize3 = Math.min(bytesAvailable3, maxBufferSize);
					byte[] buffer3 = new byte[bufferSize3];
		        	
		        	
					// Same slicing loop; each file's slices are sized from that file's own
					// available() count, capped at 1048576.
					for (int bytesRead3 = fileInputStream3.read(buffer3, 0, bufferSize3); bytesRead3 > 0; bytesRead3 = fileInputStream3.read(buffer3, 0, bufferSize3)) {
						outputStream.write(buffer3, 0, bufferSize3);
						bytesAvailable3 = fileInputStream3.available();
						bufferSize3 = Math.min(bytesAvailable3, maxBufferSize);
					}

		        	
					// The closing delimiter comes only after photo_3, the last part.
					outputStream.writeBytes(lastbuilder.toString());
					outputStream.flush();
					outputStream.close();

					String result = "";
					
					// サーバーからのレスポンスを受け取る
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
						String line = null;
						while ((line = br.readLine()) != null) {
							result += line + "\n";
						}
						// On a 200 with no id match, the Item gets the fallback message instead of
						// an id.
						String mercari_id = read_mercari_id_from_response(result);
						System.out.print(mercari_id);
						item.setMercari_id(mercari_id);
					} else {
						result = "出品できませんでした．"; 
					}
					// Streamとconnectionを切断
		    		try {
						fileInputStream.close();
						fileInputStream2.close();
						// All three photo streams close here, on the normal path only.
						fileInputStream3.close();
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Non-200 with no earlier id ends in an IOException holding the failure
					// message, wrapped by the outer catch.
					if (item.getMercari_id() == null) {
						throw new IOException(result);
					}
				} catch (FileNotFoundException e) {
					throw e;
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
				
			}
		}

	/**
	 * Extends the three-photo flow with a photo_4 part; all four files must exist and be readable,
	 * since each is opened in turn while the body is being written.
	 */
	void sendData(Item item, String api, String filename1, String filename2, String filename3, String filename4) {
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		int maxBufferSize = 1024 * 1024;
		
			try {
				URL url = new URL(api);
				
				//POST送信開始
				connection = (HttpURLConnection) url.openConnection();
		        connection.setDoInput(true);
		        connection.setDoOutput(true);
		        connection.setUseCaches(false);
		        connection.setRequestMethod("POST");
		        
		        //メタデータ
		        connection.setRequestProperty("HOST","api.mercari.jp");
		        connection.setRequestProperty("Accept","application/json");
		        // Same two tokens as the other overloads: the access token here, the global token
		        // already in the query string.
		        connection.setRequestProperty("Authorization", " " + item.getUser().get_access_token());
		        connection.setRequestProperty("Accept-Language","ja-jp");
		        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
		        connection.setRequestProperty("User-Agent", " Mercari_r/17004 (iOS 11.4.1; ja-JP; iPhone10,3)");
		        connection.setRequestProperty("Connection", "close");
		        connection.setRequestProperty("X-APP-VERSION","17004");
		        connection.setRequestProperty("X-PLATFORM","ios");
		        connection.setRequestProperty("X-MCC", " YOUR_X_MCC_VALUE");
		        
		        StringBuilder builder = new StringBuilder();
		        
		        //アイテムの値段
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"price\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getPrice());
				builder.append(lineEnd);
				
				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//発送元の地域
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_from_area\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_from_area());
				builder.append(lineEnd);

				//アイテムの状態
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"item_condition\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getItem_condition());
				builder.append(lineEnd);
				
				//売上金
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"sales_fee\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getSales_fee());
				builder.append(lineEnd);
				
				//誰が送料を払うか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_payer\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_payer());
				builder.append(lineEnd);

				//出品用トークン
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"exhibit_token\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(this.exhibit_token);
				builder.append(lineEnd);
				
				//商品説明文
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"description\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getDescription());
				builder.append(lineEnd);
				
				//配送方法
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_method\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_method());
				builder.append(lineEnd);
				
				//警告を無視するかどうか
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"_ignore_warning\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.get_ignore_warning());
				builder.append(lineEnd);
				
				//出荷までにかかる時間
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"shipping_duration\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getShipping_duration());
				builder.append(lineEnd);
				
				//カテゴリーID
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"category_id\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getCategory_id());
				builder.append(lineEnd);
				
				//商品名
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"name\"" + "" + lineEnd);
				builder.append(lineEnd);
				builder.append(item.getName());
				builder.append(lineEnd);

				
				// 写真1
		        builder.append("" + twoHyphens +boundary+ lineEnd);
		        
		        //photo_1
		        builder.append("" + 
		        "Content-Disposition: form-data;"+" " + "name=\"photo_1\";filename=\""+getOnlyFilename(filename1)+"\""+lineEnd+
		        "Content-Type: image/jpeg"
		        );
				builder.append(lineEnd);
				
				// 写真1のファイル本体の前の空行
				builder.append(lineEnd);
		        
				try {
					File file = new File(filename1);
					FileInputStream fileInputStream = new FileInputStream(file);
					StringBuilder lastbuilder = new StringBuilder();
					// Built before streaming starts but written only after photo_4.
					lastbuilder.append(lineEnd + twoHyphens + this.boundary + twoHyphens + lineEnd);
					// チャンクごとにストリームを送ることにする
					connection.setChunkedStreamingMode(0);
					//サーバーへデータ書き込み開始
					outputStream = new DataOutputStream(connection.getOutputStream());
		        	
					//フォームデータを書き込む
					outputStream.write(builder.toString().getBytes("UTF-8"));
		        	
					//ファイルデータの書き込み
					int bytesAvailable = fileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
		        	
					// Same slicing loop for photo_1; the body has only its text fields and
					// photo_1's header before it.
					for (int bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = fileInputStream.read(buffer, 0, bufferSize)) {
						outputStream.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
					}

					StringBuilder builder2 = new StringBuilder();
					//写真2=================================================================
					builder2.append(lineEnd + twoHyphens + boundary + lineEnd);
					builder2.append("" + 
					"Content-Disposition: form-data;"+" " + "name=\"photo_2\";filename=\""+getOnlyFilename(filename2)+"\""+lineEnd);
					builder2.append(lineEnd);
					
					
					File file2= new File(filename2);
					FileInputStream fileInputStream2 = new FileInputStream(file2);
					outputStream = new DataOutputStream(connection.getOutputStream());
					outputStream.writeBytes(builder2.toString());
					int bytesAvailable2 = fileInputStream2.available();
					int bufferSize2 = Math.min(bytesAvailable2, maxBufferSize);
					byte[] buffer2 = new byte[bufferSize2];
		        	
					for (int bytesRead2 = fileInputStream2.read(buffer2, 0, bufferSize2); bytesRead2 > 0; bytesRead2 = fileInputStream2.read(buffer2, 0, bufferSize2)) {
						outputStream.write(buffer2, 0, bufferSize2);
						bytesAvailable2 = fileInputStream2.available();
						bufferSize2 = Math.min(bytesAvailable2, maxBufferSize);
					}


					StringBuilder builder3 = new StringBuilder();
					//写真3
					builder3.append(lineEnd + twoHyphens + boundary + lineEnd);
					builder3.append("" + 
					"Content-Disposition: form-data;"+" " + "name=\"photo_3\";filename=\""+getOnlyFilename(filename3)+"\""+lineEnd);
					builder3.append(lineEnd);
					
			
					File file3= new File(filename3);
					FileInputStream fileInputStream3 = new FileInputStream(file3);
					outputStream = new DataOutputStream(connection.getOutputStream());
					outputStream.writeBytes(builder3.toString());
					int bytesAvailable3 = fileInputStream3.available();
					int bufferSize3 = Math.min(bytesAvailable3, maxBufferSize);
					byte[] buffer3 = new byte[bufferSize3];
		        	
					for (int bytesRead3 = fileInputStream3.read(buffer3, 0, bufferSize3); bytesRead3 > 0; bytesRead3 = fileInputStream3.read(buffer3, 0, bufferSize3)) {
						outputStream.write(buffer3, 0, bufferSize3);
						bytesAvailable3 = fileInputStream3.available();
						bufferSize3 = Math.min(bytesAvailable3, maxBufferSize);
					}

					// The photo_4 header opens with CRLF to end photo_3's bytes, then the
					// delimiter and its own Content-Disposition.
					StringBuilder builder4 = new StringBuilder();
					//写真4
					builder4.append(lineEnd + twoHyphens + boundary + lineEnd);
					builder4.append("" + 
					"Content-Disposition: form-data;"+" " + "name=\"photo_4\";filename=\""+getOnlyFilename(filename4)+"\""+lineEnd);
					builder4.append(lineEnd);
					
			
					// Opened after three photos are already in the body; a missing fourth file
					// throws at this point.
					File file4= new File(filename4);
					FileInputStream fileInputStream4 = new FileInputStream(file4);
					// Continues the same request body after photo_3.
					outputStream = new DataOutputStream(connection.getOutputStream());
					outputStream.writeBytes(builder4.toString());
					int bytesAvailable4 = fileInputStream4.available();
					int bufferSize4 = Math.min(bytesAvailable4, maxBufferSize);
					byte[] buffer4 = new byte[bufferSize4];
		        	
					// Example: a 300000-byte fourth photo is written in one 300000-byte slice,
					// then available() returns 0, read returns 0 and the loop ends.
					for (int bytesRead4 = fileInputStream4.read(buffer4, 0, bufferSize4); bytesRead4 > 0; bytesRead4 = fileInputStream4.read(buffer4, 0, bufferSize4)) {
							outputStream.write(buffer4, 0, bufferSize4);
							bytesAvailable4 = fileInputStream4.available();
							bufferSize4 = Math.min(bytesAvailable4, maxBufferSize);
						}

					// Final delimiter after photo_4 completes the body before the stream is
					// closed.
					outputStream.writeBytes(lastbuilder.toString());
					outputStream.flush();
					outputStream.close();

					String result = "";
					
					// サーバーからのレスポンスを受け取る
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
						String line = null;
						while ((line = br.readLine()) != null) {
						result += line + "\n";
						}
						// Same regex extraction; the value printed and stored is the id or the
						// fallback message.
						String mercari_id = read_mercari_id_from_response(result);
						System.out.print(mercari_id);
						item.setMercari_id(mercari_id);
					} else {
						result = "出品できませんでした．"; 
					}
					// Streamとconnectionを切断
		    		try {
						fileInputStream.close();
						fileInputStream2.close();
						fileInputStream3.close();
						// The fourth stream closes with the others before the connection is
						// released.
						fileInputStream4.close();
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Same rule as the other overloads: an IOException only when no id is on the
					// Item after the exchange.
					if (item.getMercari_id() == null) {
						throw new IOException(result);
					}
				} catch (FileNotFoundException e) {
					throw e;
				}
			} catch (Exception e) {
				// Every failure, including a missing photo file, leaves the constructor as
				// IllegalStateException.
				throw new IllegalStateException(e);
				
			}
		}
	
	/**
	 * Generates the multipart boundary from the 62-character seed table; the constructors call it
	 * before sendData.
	 */
	private void set_boundary() {
		Random rand = new Random();
		// rand.nextInt(1) can only return 0, so Len is 16 and every boundary is 16 characters
		// long.
		int Len = rand.nextInt(1) + 16;
		boundary = createRandomString(Len);
	}

	/**
	 * Generates this instance's listing token from the seed table.
	 */
	private void set_exhibit_token( ) {
		Random rand = new Random();
		// nextInt(30) returns 0 to 29, so the token length falls between 10 and 39 characters.
		int Len = rand.nextInt(30) + 10;
		exhibit_token = createRandomString(Len);
	}
	
	/**
	 * Builds a string of size characters, each picked independently from seed; size 0 gives an
	 * empty string.
	 */
	private String createRandomString(int size) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			// Math.random() is in [0, 1), so the index runs from 0 to 61; for example 0.5 gives
			// 31, which is the digit 5 in the table's layout.
			sb.append(seed[(int) (seed.length * Math.random())]);
		}
		return sb.toString();
	}
	
	/**
	 * Takes the first match of {"id":" followed by text up to the first quote-comma pair; for
	 * example {"id":"m123","status":"on_sale"} yields m123. With no match it returns a fixed
	 * message rather than null.
	 */
	private String read_mercari_id_from_response(String response) {
		
		// The lazy .+? stops at the first ", after the id, so later fields in the same object are
		// not taken in.
		String regex = "\\{\"id\":\"(.+?)\\\",";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(response);
		if (matcher.find()) {
			return matcher.group(1);
		} else {
			return "商品IDを取得できませんでした．";
		}
	}
	
	// APIのベースURL（システムプロパティ api.url で変更できる）
	static String get_api_url() {
		// The property is read on each call, so changing api.url affects instances created
		// afterwards.
		return System.getProperty("api.url", "https://api.mercari.jp");
	}
	
	/**
	 * Returns only the last path segment, for example /home/u/pics/a.jpg gives a.jpg; it is used
	 * for the filename attribute of each photo part.
	 */
	private String getOnlyFilename(String filename) {
		File file = new File(filename); 
		return file.getName();
	}
	
	/**
	 * Alphabet for createRandomString: 62 letters and digits, filled once when the class loads.
	 */
	private static final char[] seed;

	static {
		// Exactly 26 + 10 + 26 = 62 slots, so the three loops fill the array with no gap and i
		// ends at 62.
		seed = new char[62];
		int i = 0;
		// Lowercase letters take indices 0 to 25.
		for (char c = 'a'; c <= 'z'; c++) {
			seed[i++] = c;
		}
		// Digits take indices 26 to 35.
		for (char c = '0'; c <= '9'; c++) {
			seed[i++] = c;
		}
		// Uppercase letters take indices 36 to 61.
		for (char c = 'A'; c <= 'Z'; c++) {
			seed[i++] = c;
		}
	}
}
