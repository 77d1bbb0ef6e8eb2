/*
 * Performs one HTTP or HTTPS GET and keeps the response body as a string. connect() opens the
 * connection, reads the body only on status 200 and reports whether anything non-empty was read;
 * getString() then returns that text. Failures and other statuses leave the empty string.
 */
package net.lannedor.trendmake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP GETでコールする
 *
 */
public class HttpGetObject {
	private URL url;
	private String readSt;

	public HttpGetObject(URL url) {
		this.url = url;
		readSt = "";
	}

	/**
	 * 接続
	 * @return 取得したデータが空でなければtrue
	 */
	public boolean connect() {
		HttpURLConnection con = null;
		try {
			con = getHttpURLConnection(url);
			con.setRequestMethod("GET");
			// Redirects are not followed, so a 3xx response leaves the result empty.
			con.setInstanceFollowRedirects(false);
			con.setAllowUserInteraction(false);
			con.setUseCaches(false);
			con.setDoInput(true);
			// Both timeouts are in milliseconds, here 100 seconds each.
			con.setConnectTimeout(100000);
			con.setReadTimeout(100000);

			con.connect();

			// HTTPレスポンスコード
			int status_code = con.getResponseCode();
			// 通信が成功した場合
			if(status_code == HttpURLConnection.HTTP_OK) {
				// 通信データを読み込む
				readSt = readInputStream(con.getInputStream());
			}
		} catch (IOException e) {
			// 通信エラー時は空のまま（URIにできないURLも含む）
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		// A 200 response with an empty body also yields false.
		return !readSt.equals("");
	}

	/**
	 * 取得したデータを文字列にして返す
	 */
	public String getString() {
		return readSt;
	}

	/**
	 * InputStreamを処理
	 */
	private String readInputStream(InputStream in) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String st = "";
		// readLine drops line terminators, so a body "a\nb" is stored as "ab".
		while((st = br.readLine()) != null) {
			sb.append(st);
		}

		try {
			if( in != null ) in.close();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * HTTP / HTTPS GET用のコネクションを取得
	 */
    private HttpURLConnection getHttpURLConnection(URL url) throws IOException {

        HttpURLConnection con = null;
        try {
        	// toURI fails on URLs that are not valid URIs; wrapping that in IOException lets
        	// connect treat it as a plain connection error.
        	URI uri = url.toURI();

        	// Any scheme other than "http" takes the HTTPS branch.
        	if (uri.getScheme().equals("http")) {
        		con = (HttpURLConnection) url.openConnection();
        	} else {
                // 証明書とホスト名は既定の方法で検証する
                con = (HttpsURLConnection)url.openConnection();
        	}
        } catch(Exception e) {
        	throw new IOException(e);
        }

        return con;
    }
}
