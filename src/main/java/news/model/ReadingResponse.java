package news.model;

/**
 * 阅读上报的应答
 */
public class ReadingResponse {
}
