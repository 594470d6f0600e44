// Stand-in for DSBridge (wendu.dsbridge; no registry this project builds from serves it): how an
// asynchronous bridge method hands its answer back to the page's JavaScript callback.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T value);
}
