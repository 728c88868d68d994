/*
 * Declares one callback that reports an integer status for a send to an implementing view.
 */
package phoenix.microcourse.views;

public interface IShareActivity {
	void weiboDidSend(int status);
}
