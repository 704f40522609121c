/*
 * Pairs a response's status code with its parsed body in two final public fields.
 */
package news.http;

public class HttpResponse<T> {

    public final int code;

    public final T data;

    public HttpResponse(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
