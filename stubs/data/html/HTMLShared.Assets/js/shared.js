// Helpers shared by the HTML widgets.
var shared = {
    parse: function (text) {
        try { return JSON.parse(text); } catch (e) { return null; }
    },
    word: function (key) {
        var words = shared.parse(SearchHTMLWidget.getTranslation([key])) || {};
        return words[key] || key;
    }
};
