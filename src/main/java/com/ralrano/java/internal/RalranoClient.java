/*
 * Holds process-wide networking state (one shared OkHttpClient, callback Executor, Storage, debug
 * flag and Gson) and turns Retrofit calls into RalranoResponse values. init fills in the client
 * and executor only when they are still null, stores the Storage, then sets up each service module
 * with its id from Config, so any _set* override must come before init. Asynchronous calls go
 * through toRetrofitCallBack and blocking ones through executeRequestAndTasks. Both convert a
 * successful body, run the extra tasks on it, then deliver the result, while HTTP errors and
 * thrown exceptions become error responses. Default and Android plant a Timber tree and pick a
 * Storage before delegating to init.
 */
package com.ralrano.java.internal;

import android.content.Context;
import android.util.Log;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.Timber;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RalranoClient {
    private static final String version = "0.5.1";
    // the system property ralrano.baseUrl points the SDK at another server, e.g. a local stand-in
    public final static String BASE_URL = System.getProperty("ralrano.baseUrl", "https://api.ralrano.com/");
    /**
     * Interpreted as seconds; the cloud-code client uses it as its read timeout.
     */
    final static long DEFAULT_TIMEOUT = 10L;
    static final String MEDIATYPE_MULTIPART = "multipart/form-data";
    /**
     * Null until init or _setCallbackExecutor runs; createRetrofit passes it to every Retrofit it
     * builds.
     */
    private static Executor callbackExecutor;
    /**
     * init replaces this only when it is still null, so a client set earlier through
     * _setOkHttpClient is kept.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Set by init or setStorage; saveSdkData dereferences it, so it must be set first.
     */
    private static Storage storage;
    /**
     * Read by addDefaultInterceptorsToBuilder and by the Default and Android init methods, so
     * _setDebugMode only takes effect if called before them.
     */
    private static boolean debugMode;
    private static Gson gson = new Gson();

    static Gson getGsonInstance() {
        return gson;
    }

    static void _setCallbackExecutor(Executor executor) {
        callbackExecutor = executor;
    }

    public static Executor _callbackExecutor() {
        return callbackExecutor;
    }

    static OkHttpClient getOkhttpClient() {
        return okHttpClient;
    }

    public static void _setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    /**
     * Mutates and returns the same builder. The token-retry interceptor is added before the
     * logger, so it runs first in the chain. Both the shared client and the cloud-code client are
     * built through this method.
     */
    static OkHttpClient.Builder addDefaultInterceptorsToBuilder(OkHttpClient.Builder builder) {
        builder.addInterceptor(new RetryWithRefreshedTokenInterceptor());

        if (debugMode) {
            try {
                // the logging interceptor is an optional dependency
                Class.forName("okhttp3.logging.HttpLoggingInterceptor");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("you must provide HttpLoggingInterceptor as a dependency", e);
            }

            HttpLoggingInterceptor okHttpLogger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Timber.tag("OkHttp").log(Log.DEBUG, message);
                }
            });
            // BODY level logs headers and full request and response bodies, routed to Timber under
            // the OkHttp tag.
            okHttpLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(okHttpLogger);
        }

        return builder;
    }

    public static void _setDebugMode(boolean debug) {
        debugMode = debug;
    }

    static Converter.Factory getGsonConverterFactory(Gson gson) {
        // A null Gson falls back to a fresh default instance rather than the shared one.
        return GsonConverterFactory.create(gson == null ? new Gson() : gson);
    }

    static Storage getStorage() {
        return storage;
    }

    static void setStorage(Storage testStorage) {
        storage = testStorage;
    }

    /**
     * On a 2xx response the body is converted first, then each extra task runs on the converted
     * body in list order, and only after that is the callback told. A task's side effects are
     * therefore visible to the callback, and an exception thrown by a task stops delivery. Non-2xx
     * responses carry only the status code, and transport failures are mapped by
     * ralranoResponseFromException.
     */
    static <RAW, TRANSFORMED> Callback<RAW> toRetrofitCallBack(final RalranoCallBack<TRANSFORMED> ralranoCallBack, final List<ExtraTask<TRANSFORMED>> extraTasks, final RalranoResponse.ConvertResponseBody<RAW, TRANSFORMED> converter) {
        return new Callback<RAW>() {
            @Override
            public void onResponse(Call<RAW> call, Response<RAW> response) {
                if (response.isSuccessful()) {
                    RalranoResponse<TRANSFORMED> transformed = RalranoResponse.success(response.code(), converter.convert(response.body()));
                    doExtraTask(transformed.body(), extraTasks);
                    ralranoCallBack.onResponse(transformed);
                } else {
                    // The error body is not read; only the status code reaches the caller.
                    ralranoCallBack.onResponse(RalranoResponse.<TRANSFORMED>error(response.code()));
                }
            }

            @Override
            public void onFailure(Call<RAW> call, Throwable t) {
                ralranoCallBack.onResponse(RalranoClient.<TRANSFORMED>ralranoResponseFromException(t));
            }
        };
    }

    static <T> Callback<T> toRetrofitCallBack(final RalranoCallBack<T> ralranoCallBack, final List<ExtraTask<T>> extraTasks) {
        // NoConvert lets RAW and TRANSFORMED share one type parameter.
        return toRetrofitCallBack(ralranoCallBack, extraTasks, new RalranoResponse.NoConvert<T>());
    }

    static <T> Callback<T> toRetrofitCallBack(final RalranoCallBack<T> ralranoCallBack) {
        // A null task list is skipped by doExtraTask.
        return toRetrofitCallBack(ralranoCallBack, null);
    }

    /**
     * Checks are instanceof, so subclasses match too. A DNS lookup failure (UnknownHostException)
     * yields the InternetAccessProblem code and a SocketTimeoutException yields the Timeout code,
     * each with the throwable attached; anything else becomes an unknown response.
     */
    static <K> RalranoResponse<K> ralranoResponseFromException(Throwable t) {
        return (t instanceof UnknownHostException ?
                RalranoResponse.<K>error(HttpStatusCode.InternetAccessProblem.code(), t) :
                t instanceof SocketTimeoutException ?
                        RalranoResponse.<K>error(HttpStatusCode.Timeout.code(), t) :
                        RalranoResponse.<K>unknown(t)
        );
    }

    private static <K> void doExtraTask(K body, List<ExtraTask<K>> extraTasks) {
        if (extraTasks != null) {
            for (ExtraTask<K> extraTask : extraTasks) {
                extraTask.perform(body);
            }
        }
    }


    /**
     * Blocking counterpart of toRetrofitCallBack with the same order of convert, tasks, then
     * return. Only IOException from execute is mapped; runtime exceptions from the converter or
     * tasks propagate to the caller.
     */
    static <RAW, TRANSFORMED> RalranoResponse<TRANSFORMED> executeRequestAndTasks(Call<RAW> call, List<ExtraTask<TRANSFORMED>> extraTasks, RalranoResponse.ConvertResponseBody<RAW, TRANSFORMED> converter) {
        Response<RAW> raw;
        try {
            raw = call.execute();
        } catch (IOException e) {
            return RalranoClient.<TRANSFORMED>ralranoResponseFromException(e);
        }

        RalranoResponse<TRANSFORMED> result;
        if (raw.isSuccessful()) {
            result = RalranoResponse.success(raw.code(), converter.convert(raw.body()));
            doExtraTask(result.body(), extraTasks);
        } else {
            result = RalranoResponse.error(raw.code());
        }
        return result;
    }


    static <K> RalranoResponse<K> executeRequestAndTasks(Call<K> call, List<ExtraTask<K>> extraTasks) {
        return executeRequestAndTasks(call, extraTasks, new RalranoResponse.NoConvert<K>());
    }

    static <K> RalranoResponse<K> executeRequest(Call<K> call) {
        return executeRequestAndTasks(call, null);
    }

    static RequestBody stringToRequestBody(String s) {
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    static Retrofit createRetrofit(String baseUrl, String segmentUrl, OkHttpClient client) {
        return createRetrofit(baseUrl, segmentUrl, null, client);
    }

    /**
     * A null client means the shared one and a null factory means Gson. The two URL parts are
     * concatenated, e.g. the default base plus "cloud-code/".
     */
    static Retrofit createRetrofit(String baseUrl, String segmentBaseUrl, Converter.Factory converterFactory, OkHttpClient c) {
        return new Retrofit.Builder()
                .client(c == null ? getOkhttpClient() : c)
                .callbackExecutor(_callbackExecutor())
                .addConverterFactory(converterFactory == null ? getGsonConverterFactory(gson) : converterFactory)
                .baseUrl(baseUrl + segmentBaseUrl)
                .build();
    }

    /**
     * Client and executor are prepared before the modules are set up, because setupCloudCode
     * builds its Retrofit with _callbackExecutor() and the default interceptors.
     */
    static void init(Config config, Storage storage) {
        if (getOkhttpClient() == null) {
            _setOkHttpClient(addDefaultInterceptorsToBuilder(new OkHttpClient.Builder()).build());
        }
        if (_callbackExecutor() == null) {
            // Used only when no executor was supplied through _setCallbackExecutor.
            _setCallbackExecutor(Platform.get().defaultCallbackExecutor());
        }

        // Assigned unconditionally, replacing any Storage set earlier through setStorage.
        RalranoClient.storage = storage;

        RalranoAuth.setupAuth(config.RALRANO_AUTH_ID, config.RALRANO_AUTH_CLIENT_KEY);
        RalranoObjectStorage.setupObjectStorage(config.RALRANO_OBJECT_STORAGE_ID);
        RalranoGame.setupGame(config.RALRANO_GAME_ID);
        RalranoCloudCode.setupCloudCode(config.RALRANO_CLOUDCODE_ID);
        RalranoStorage.setupStorage(config.RALRANO_FILE_STORAGE_ID);
        RalranoRealtimeAndroidApi.initialize(config.RALRANO_CONNECTIVITY_ID);

        RalranoFieldOperations.registerDefaultDecoders();
    }

    /**
     * Non-debug mode prints only ERROR, ASSERT and priority 10, to stderr, with "Ralrano" as the
     * tag when none is given.
     */
    public static class Default {
        /**
         * A null storage defaults to a file named ralrano.storage under .Ralrano/<version>/ in the
         * user's home directory, so each SDK version keeps separate data.
         */
        public static void init(Config config, Storage storage) {
            if (debugMode) {
                Timber.plant(new Timber.JavaDebugTree());
            } else {
                Timber.plant(new Timber.Tree() {
                    @Override
                    protected void log(int priority, String tag, String message, Throwable t) {
                        switch (priority) {
                            case Log.ERROR:
                            case Log.ASSERT:
                            // Priority 10 is printed just like ERROR and ASSERT.
                            case 10:
                                System.err.println((Utils.isNullOrEmptyString(tag) ? "Ralrano" : tag) + "-> " + message);
                                if (t != null) {
                                    // The stack trace also goes to stderr, after the message line.
                                    t.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            if (storage == null) {
                File storageDir = new File(
                        System.getProperty("user.home") + File.separator + ".Ralrano" + File.separator +
                                RalranoClient.version + File.separator);
                // The exists check comes first because mkdirs returns false for a directory that
                // already exists, which would otherwise throw.
                if (!storageDir.exists() && !storageDir.mkdirs()) {
                    throw new IllegalStateException("couldn't create folder for file storage");
                }
                storage = new Storage.FileStorage(new File(storageDir, "ralrano.storage").getPath());
            }

            RalranoClient.init(config, storage);
        }

        /**
         * Writes the current Storage out; it throws if init has not run, because storage is still
         * null.
         */
        public static void saveSdkData() {
            RalranoClient.getStorage().persist();
        }
    }

    public static class Android {
        /**
         * In non-debug mode, WARN, ERROR and ASSERT map to the matching Log calls, priority 10 is
         * logged as an error, and every other priority goes to Log.d. Storage is always
         * SharedPreferences-backed here.
         */
        public static void init(Config config, Context context) {
            if (debugMode) {
                Timber.plant(new Timber.AndroidDebugTree());
            } else {
                Timber.plant(new Timber.Tree() {
                    @Override
                    protected void log(int priority, String tag, String message, Throwable t) {
                        switch (priority) {
                            case Log.WARN:
                                Log.w(tag, message, t);
                                break;
                            case Log.ERROR:
                            case 10:
                                Log.e(tag, message, t);
                                break;
                            case Log.ASSERT:
                                Log.wtf(tag, message, t);
                                break;
                            default:
                                Log.d(tag, message, t);
                                break;
                        }
                    }
                });
            }

            RalranoClient.init(config, new Storage.SharedPreferencesStorage(context));
        }
    }
}
