(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var SEPARATOR = '__WVJB_MESSAGE_SEPERATOR__';
    var sendQueue = [];
    var handlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function doSend(message, callback) {
        if (callback) {
            var callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = callback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    }

    function fetchQueue() {
        var messages = [];
        for (var i = 0; i < sendQueue.length; i++) {
            messages.push(JSON.stringify(sendQueue[i]));
        }
        sendQueue = [];
        if (messages.length > 0) {
            window.wvJSBridgeObject.javaScriptMessageBridge(messages.join(SEPARATOR));
        }
    }

    function dispatch(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete responseCallbacks[message.responseId];
            }
            return;
        }
        var handler = handlers[message.handlerName];
        if (!handler) {
            if (message.callbackId) {
                window.wvJSBridgeObject.onJsHandlerNotFound(message.callbackId, message.handlerName);
            }
            return;
        }
        var responseCallback = function (data) {
            if (message.callbackId) {
                doSend({responseId: message.callbackId, responseData: data});
            }
        };
        handler(message.data, responseCallback);
    }

    window.dispatchMsgToJs = function (messageJSON) {
        setTimeout(function () { dispatch(messageJSON); }, 0);
    };
    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, callback) { doSend({handlerName: name, data: data}, callback); },
        _fetchQueue: fetchQueue
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
