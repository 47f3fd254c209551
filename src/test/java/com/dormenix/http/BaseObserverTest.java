package com.dormenix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dormenix.edus.base.entity.IotMessage;
import com.dormenix.edus.base.entity.Response;
import com.dormenix.http.exception.ApiException;
import com.dormenix.http.exception.ErrorType;
import com.dormenix.http.subscriber.BaseObserver;
import com.dormenix.http.transformer.RxSchedulers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** Calls through HttpManager, RxSchedulers and BaseObserver against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseObserverTest {

    interface IotService {
        @GET("api/{case}")
        Observable<Response<IotMessage>> query(@Path("case") String name);
    }

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(5);
            int code = "missing".equals(name) ? 404 : 200;
            String body = "ok".equals(name) ? "{\"status\":0,\"data\":{\"iotUrl\":\"tcp://127.0.0.1:1883\"}}"
                    : "broken".equals(name) ? "{\"status\":\"ok\"}" : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object call(String baseUrl, String name) throws Exception {
        HttpManager.baseUrl = baseUrl;
        Object[] result = new Object[1];
        HttpManager.getInstance().service(IotService.class).query(name)
                .compose(RxSchedulers.applyHttpSchedulers())
                .subscribe(new BaseObserver<Response<IotMessage>>() {
                    @Override
                    public void onNext(Response<IotMessage> response) {
                        result[0] = response;
                    }

                    @Override
                    protected void onError(ApiException e) {
                        result[0] = e;
                    }
                });
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void aGoodAnswerReachesOnNext() throws Exception {
        Response<IotMessage> response = (Response<IotMessage>) call(base(), "ok");
        assertEquals(0, response.getStatus());
        assertEquals("tcp://127.0.0.1:1883", response.getData().getIotUrl());
    }

    @Test
    public void failuresMapToApiExceptionWithTheirErrorType() throws Exception {
        ApiException http = (ApiException) call(base(), "missing");
        assertEquals(ErrorType.HTTP_ERROR, http.code);
        assertTrue(http.message.contains("404"));

        assertEquals(ErrorType.PARSE_ERROR, ((ApiException) call(base(), "broken")).code);
        assertEquals(ErrorType.EMPTY_BEAN, ((ApiException) call(base(), "empty")).code);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiException refused = (ApiException) call("http://127.0.0.1:" + closedPort + "/", "ok");
        assertEquals(ErrorType.CONNECT_ERROR, refused.code);
    }
}
