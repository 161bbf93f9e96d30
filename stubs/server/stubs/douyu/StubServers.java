/*
 * Starts the stand-ins for the Douyu web API and danmu server, which can't be had here, and keeps
 * them running until killed:
 *   java -cp <test classes>:<gson jar> stubs.douyu.StubServers [data-file [api-port [danmu-port]]]
 * Ports default to free ones; the data file to stubs/server/douyu-data.json.
 */
package stubs.douyu;

public class StubServers {
    public static void main(String[] args) throws Exception {
        String dataPath = args.length > 0 ? args[0] : DouyuData.DEFAULT_PATH;
        int apiPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        int danmuPort = args.length > 2 ? Integer.parseInt(args[2]) : 0;

        DouyuApiStub api = new DouyuApiStub(dataPath);
        DouyuDanmuStub danmu = new DouyuDanmuStub(dataPath);
        String baseUrl = api.start(apiPort);
        int port = danmu.start(danmuPort);
        System.out.println("douyu.api=" + baseUrl);
        System.out.println("douyu.danmu.host=127.0.0.1");
        System.out.println("douyu.danmu.port=" + port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            api.stop();
            danmu.stop();
        }));
        Thread.currentThread().join();
    }
}
