/*
 * Stand-in for the host platform: the host's own route for a packing bank service. doBiz packs the
 * request, lets the service configure the connection, posts the packed text through it and hands
 * the reply to parse.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractBankImpl<Q, R> {
    public abstract String pack(Q request);

    public abstract R parse(Q request, String response);

    public abstract void configFactory(ConnectionFactory factory);

    public R doBiz(Q request) {
        String body = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.post(body));
    }
}
