/*
 * The one shared script of the pages: posts forms, fills list tables from the handlers' JSON
 * ({"total":n,"rows":[...]}), pages and sorts them, and shows trees.
 */
var pms = (function () {
    var base = document.querySelector('meta[name=base]') ? document.querySelector('meta[name=base]').content : '';

    function encode(params) {
        var parts = [];
        for (var k in params) {
            if (params[k] === undefined || params[k] === null) continue;
            [].concat(params[k]).forEach(function (v) {
                parts.push(encodeURIComponent(k) + '=' + encodeURIComponent(v));
            });
        }
        return parts.join('&');
    }

    function formParams(form) {
        var params = {};
        if (!form) return params;
        if (typeof form === 'string') form = document.getElementById(form);
        new FormData(form).forEach(function (v, k) {
            params[k] = params[k] === undefined ? v : [].concat(params[k], v);
        });
        return params;
    }

    /* POSTs the parameters (as a JSON body when json is true) and hands the answer (JSON where it
       is JSON) to done. */
    function post(url, params, done, json) {
        var xhr = new XMLHttpRequest();
        xhr.open('POST', base + url);
        xhr.setRequestHeader('Content-Type', json ? 'application/json; charset=UTF-8' : 'application/x-www-form-urlencoded; charset=UTF-8');
        xhr.setRequestHeader('X-Requested-With', 'XMLHttpRequest');
        xhr.onload = function () {
            var data = xhr.responseText;
            try { data = JSON.parse(data); } catch (e) { }
            if (data && data.relogin) {
                window.top.location.href = base + '/' + data.reloginUri;
                return;
            }
            if (done) done(data, xhr.status);
        };
        xhr.send(json ? JSON.stringify(params) : encode(params || {}));
    }

    function message(data) {
        if (!data) return '';
        if (data.operateMessage !== undefined) return data.operateMessage;
        if (data.info && data.info.exception) return data.info.exception;
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    /* Posts a form to url, shows the handler's message in #message and calls done on success. */
    function submit(form, url, done) {
        post(url, formParams(form), function (data) {
            var box = document.getElementById('message');
            if (box) box.textContent = message(data);
            var ok = data && (data.operateSuccess === true || data.success === true || data.operateSuccess === undefined && data.success === undefined);
            if (ok && done) done(data);
        });
        return false;
    }

    function cell(row, column) {
        if (column.formatter) return column.formatter(row[column.field], row);
        var v = row;
        column.field.split('.').forEach(function (f) { v = v == null ? v : v[f]; });
        return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;');
    }

    /* A table filled from url, with paging (page/rows), sorting (sort/order) and the fields of
       options.form as the search. Returns {reload: function}. */
    function grid(tableId, url, columns, options) {
        options = options || {};
        var table = document.getElementById(tableId);
        var state = {page: 1, rows: options.rows || 10, sort: null, order: null};
        var head = '<tr>' + columns.map(function (c) {
            return '<th data-field="' + (c.sortable ? c.field : '') + '">' + c.title + '</th>';
        }).join('') + '</tr>';
        function load() {
            var params = formParams(options.form);
            for (var k in (options.params || {})) params[k] = options.params[k];
            params.page = state.page;
            params.rows = state.rows;
            if (state.sort) { params.sort = state.sort; params.order = state.order; }
            post(url, params, function (data) {
                var rows = (data && data.rows) || (Array.isArray(data) ? data : []);
                var total = data && data.total !== undefined ? data.total : rows.length;
                var html = head + rows.map(function (r) {
                    return '<tr>' + columns.map(function (c) { return '<td>' + cell(r, c) + '</td>'; }).join('') + '</tr>';
                }).join('');
                var pages = Math.max(1, Math.ceil(total / state.rows));
                html += '<tr><td colspan="' + columns.length + '">' +
                    '<a href="#" data-page="' + Math.max(1, state.page - 1) + '">&lt;</a> ' +
                    state.page + ' / ' + pages + ' <a href="#" data-page="' + Math.min(pages, state.page + 1) + '">&gt;</a>' +
                    ' (' + total + ')</td></tr>';
                table.innerHTML = html;
            });
        }
        table.addEventListener('click', function (e) {
            var t = e.target;
            if (t.dataset.page) { e.preventDefault(); state.page = +t.dataset.page; load(); }
            if (t.tagName === 'TH' && t.dataset.field) {
                state.order = state.sort === t.dataset.field && state.order === 'asc' ? 'desc' : 'asc';
                state.sort = t.dataset.field;
                load();
            }
        });
        if (options.form) {
            document.getElementById(options.form).addEventListener('submit', function (e) {
                e.preventDefault(); state.page = 1; load();
            });
        }
        load();
        return {reload: load};
    }

    function nodesOf(data) {
        if (!data) return [];
        if (Array.isArray(data)) return data;
        if (data.items) return data.items;
        if (data.children) return [data];
        return [];
    }

    /* A tree from url (or from the tree data itself when url is not a string): nodes of
       {"items":[...]} or a list, each with children. With options.checkbox each node has a
       checkbox; options.click(node) is called when a node's name is clicked. */
    function tree(elementId, url, params, options) {
        options = options || {};
        var box = document.getElementById(elementId);
        (typeof url === 'string' ? function (f) { post(url, params, f); } : function (f) { f(url); })(function (data) {
            var nodes = {};
            function render(list) {
                if (!list || !list.length) return '';
                return '<ul>' + list.map(function (n) {
                    nodes[n.id] = n;
                    var name = n.name || n.text || n.title || n.id;
                    var checked = n.checked === true || (n.state && n.state.checked) ? ' checked' : '';
                    return '<li>' + (options.checkbox ? '<input type="checkbox" value="' + n.id + '"' + checked + '> ' : '') +
                        '<a href="#" data-id="' + n.id + '">' + name + '</a>' + render(n.children) + '</li>';
                }).join('') + '</ul>';
            }
            box.innerHTML = render(nodesOf(data));
            box.onclick = function (e) {
                if (e.target.dataset.id && options.click) { e.preventDefault(); options.click(nodes[e.target.dataset.id]); }
            };
            if (options.loaded) options.loaded(data);
        });
    }

    /* The ids of the checked nodes of a tree. */
    function checkedIds(elementId) {
        return [].map.call(document.querySelectorAll('#' + elementId + ' input:checked'), function (i) { return i.value; });
    }

    return {post: post, submit: submit, grid: grid, tree: tree, checkedIds: checkedIds, formParams: formParams, message: message};
})();
